package com.lannevo.wdtx.entity;

/**
 * EQ性格测试选项对象
 * 
 */
public class EQoption {
	/**选项**/
	public String option;
	/**分数**/
	public int score;
}

package com.lannevo.wdtx.entity;

import java.util.ArrayList;

/**
 * EQ性格测试问题题目对象，一个问题题目中包含多个选项
 * 
 */
public class EQtitle {
	/**问题题目**/
	public String title;
	/**一个EQtitle对象含有多个EQoption对象**/
	public ArrayList<EQoption> option;
}

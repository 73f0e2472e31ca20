package com.lannevo.wdtx.entity;

import java.util.ArrayList;

/**
 * EQ性格测试实体对象,包括多个题目对象，多个答案选项，多个可能性分析
 * 
 */
public class EQcontent {
	/**问题题目EQtitle对象**/
	public ArrayList<EQtitle> title;
	/**问题可能性分析EQevaluate对象**/
	public ArrayList<EQevaluate> evaluate;
}

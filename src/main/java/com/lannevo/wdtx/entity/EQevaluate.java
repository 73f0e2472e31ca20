package com.lannevo.wdtx.entity;

/**
 * EQ性格测试可能性分析对象
 * 
 */
public class EQevaluate {
	/**最高得分**/
	public int max_score;
	/**最低得分**/
	public int min_score;
	/**评价**/
	public String evaluate;
}

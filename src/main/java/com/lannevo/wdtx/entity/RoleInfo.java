/*
 * Process-wide profile of the current role, held entirely in static fields so any code reads and
 * writes it as globals; clear resets it.
 */
package com.lannevo.wdtx.entity;

/**
 * 角色信息
 * 
 */
public class RoleInfo {
	/**玩家ID**/
	public static int userId;
	/**玩家昵称**/
	public static String nickName;
	/**玩家头像**/
	public static String head;
	/**玩家性别**/
	public static int sex;
	/**玩家生日**/
	public static String birthday;
	/**玩家荣誉**/
	public static String honour;
	/**玩家个签**/
	public static String idiograph;
	/** 玩家爱好 **/
	public static String hobby;
	/**玩家手机号**/
	public static String phone;
	/**玩家邮箱地址**/
	public static String email;
	/**玩家分数**/
	public static int score;
	/**玩家金币**/
	public static int gold;
	/**胜利次数**/
	public static int winCount ;
	/**战败次数**/
	public static int loseCount ;
	/**逃跑次数**/
	public static int fleeCount ;
	/**地区**/
	public static String area;
	
	
	
	/**问道草帖剩余张数**/
	public static int prop_qwcz = 0x00;
	/**备忘录剩余次数**/
	public static int prop_memo = 0x00;
	
	/**
	 * Resets identity, profile and match counts to zero or null, but leaves prop_qwcz and
	 * prop_memo as they were, so those counts survive a clear.
	 */
	public static void clear(){
		userId = 0;
		nickName = null;
		head = null;
		sex = 0;
		birthday = null;
		honour = null;
		idiograph = null;
		hobby = null;
		phone = null;
		email = null;
		score = 0;
		gold = 0;

		honour = null;
		winCount = 0;
		loseCount = 0;
		fleeCount = 0;
		area = null;
	}
	

	

}

package com.lannevo.wdtx.entity;

/**
 * 玩家信息
 * 
 */
public class RivalInfo {
	/**玩家昵称**/
	public String nickName;
	/**玩家ID**/
	public int userId;
	/**玩家性别**/
	public int sex;
	/**玩家头像**/
	public String head;
	/**玩家分数**/
	public int score;
	/**玩家金币**/
	public int gold;
	/**玩家称号**/
	public String honour;
	/**胜利次数**/
	public int winCount ;
	/**战败次数**/
	public int loseCount ;
	/**逃跑次数**/
	public int fleeCount;
	/**地区**/
	public String area;
	/**个性签名**/
	public String idiograph;
	/**生日**/
	public String birthday;
	/**邮箱地址**/
	public String email;
	/**手机号**/
	public String phone;
	/**爱好**/
	public String hobby;
	
}

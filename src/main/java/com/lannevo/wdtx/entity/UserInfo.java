package com.lannevo.wdtx.entity;

/**
 * 玩家信息
 * 
 */
public class UserInfo {
	public static int userId;

	public static String nickName;

	/** the head picked at the first play, 0..3 (head0..head3) */
	public static int head;

	public static int sex;

	public static String birthday;

	public static String hobby;

	public static int honourId;
	
	public static String honour;

	public static int score;

	public static int gold;

	public static String phoneNumber;

	public static String idiograph;

	public static String eMail;

	/** 问道草贴 **/
	public static int prop_qwcz = 0x00;
	/** 备忘录 **/
	public static int prop_memo = 0x00;
	/** 真人说谋 **/
	public static int prop_zrsm = 0x00;
	/** 查看对手 **/
	public static int prop_ckda = 0x00;

	/** The number of head's gameing_winHead and info_gameing_winHead picture, as the first play names them. */
	public static int headPicture() {
		return new int[] { 0, 2, 3, 1 }[head];
	}

	public static void clear() {
		userId = 0;
		nickName = null;
		head = 0;
		sex = 0;
		birthday = null;
		hobby = null;
		honourId = 0;
		honour = null;
		score = 0;
		gold = 0;
		phoneNumber = null;
		idiograph = null;
		eMail = null;
		nickName = null;
		prop_qwcz = 0;
		prop_memo = 0;
		prop_zrsm = 0;
		prop_ckda = 0;

	}

}

/*
 * Reads and writes role profiles in ROLE and login accounts in USER, moving data between those
 * rows and the static fields of UserInfo. login and selectUsersFromRole load one row into
 * UserInfo, while updateRoleGold and the no-argument addUserInfo write UserInfo back; the other
 * methods take their values as arguments. getLastUserID depends on call order, since it reports
 * the rowid of the latest insert on this connection.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色数据库操作
 * */
public class UserDao extends BaseUserDao {
	private static final String TABLE_NAME = "ROLE";

	public UserDao(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * Writes UserInfo.gold into the ROLE row whose ID equals UserInfo.userId, so both must be set
	 * first; returns the inherited update's result.
	 */
	public boolean updateRoleGold() {
		ContentValues cv = new ContentValues(1);
		cv.put("GOLD", UserInfo.gold);
		return update(cv, "ID = ?", new String[] { UserInfo.userId + "" });
	}

	/**
	 * Inserts a ROLE row built from the current UserInfo fields; PASSWORD, USERNAME, TYPE and
	 * STATE are not set here, unlike the overload that takes arguments.
	 */
	public boolean addUserInfo() {
		ContentValues cv = new ContentValues(12);
		cv.put("USER_ID", UserInfo.userId);
		cv.put("NAME", UserInfo.nickName);
		cv.put("HEAD", UserInfo.head);
		cv.put("SEX", UserInfo.sex);
		cv.put("BIRTHDAY", UserInfo.birthday);
		cv.put("HOBBY", UserInfo.hobby);
		cv.put("HONOUR", UserInfo.honourId);
		cv.put("SCORE", UserInfo.score);
		cv.put("GOLD", UserInfo.gold);
		cv.put("NUMPHONE", UserInfo.phoneNumber);
		cv.put("IDIOGRAPH", UserInfo.idiograph);
		cv.put("EMAIL", UserInfo.eMail);
		return insert(cv);
	}

	public List<Object[]> getUserInfo(int rows) {
		// Stays null when ROLE has no rows; otherwise up to rows arrays of 17 values, one per
		// listed column.
		List<Object[]> list = null;
		Cursor cursor = select(new String[] { "ID", "USER_ID", "NAME", "HEAD",
				"SEX", "BIRTHDAY", "HOBBY", "HONOUR", "SCORE", "GOLD",
				"NUMPHONE", "IDIOGRAPH", "PASSWORD", "USERNAME", "TYPE",
				"STATE","EMAIL" }, null,
				null);
		if (cursor.moveToFirst()) {
			list = new ArrayList<Object[]>();
			int i = 0;
			do {
				// j is read as the index before getInt or getString increments it, so slot k holds
				// column k; each getter must match the type of the column at that place in the
				// select list.
				Object[] os = new Object[17];
				int j = 0;
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getString(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				os[j] = cursor.getInt(j++);
				list.add(os);
			} while (++i < rows && cursor.moveToNext());
			cursor.close();
		}
		return list;
	}
	
	/** 得到用户分数
	 * @param roleId 用户ID
	 * @return score 分数
	 */
	public int getUserScore(int roleId) {
		// Stays 0 when no ROLE row has this ID.
		int score = 0;
		Cursor cursor = select(new String[] { "SCORE" }, "ID=?",
				new String[] { roleId + "" });
		if (cursor.moveToFirst()) {
			score = cursor.getInt(0);
		}

		return score;
	}

	/** 验证本地用户
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param type 类别
	 * @return 是否是已经存在的用户
	 */
	public boolean login(String userName, String passWord, int type) {
		// Only the first matching row is used, and fields are read by position, so this column
		// list and the assignments below must stay in the same order; EMAIL is not loaded here,
		// unlike selectUsersFromRole.
		Cursor cursor = select(new String[] { "USER_ID", "NAME", "head",
				"sex", "birthday", "hobby", "honour", "score", "gold",
				"NUMPHONE", "idiograph" }, "userName = ? and password = ? and type = ?",
				new String[] { userName, passWord, type + "" });
		// On a match every listed UserInfo field is overwritten; with no match UserInfo is left as
		// it was and false is returned.
		if (cursor.moveToFirst()) {
			int j = 0;
			UserInfo.userId = cursor.getInt(j++);
			UserInfo.nickName = cursor.getString(j++);
			UserInfo.head = cursor.getInt(j++);
			UserInfo.sex = cursor.getInt(j++);
			UserInfo.birthday = cursor.getString(j++);
			UserInfo.hobby = cursor.getString(j++);
			UserInfo.honourId = cursor.getInt(j++);
			UserInfo.score = cursor.getInt(j++);
			UserInfo.gold = cursor.getInt(j++);
			UserInfo.phoneNumber = cursor.getString(j++);
			UserInfo.idiograph = cursor.getString(j++);
			return true;
		}
		return false;

	}
	/**
	 * 增加玩家数据
	 * 
	 * @param userID
	 *            用户id
	 * @param roleName
	 *            用户名称
	 * @param head
	 *            头像id
	 * @param sex
	 *            性别
	 * @param birthday
	 *            生日
	 * @param hobby
	 *            爱好
	 * @param honour
	 *            荣誉id
	 * @param score
	 *            积分
	 * @param gold 金币
	 * @param numPhone 手机号码
	 * @param idiograph 签名
	 * @param passWord 密码
	 * @param UserName 用户名
	 * @param type 类别
	 * @param state 状态
	 * @param email 邮箱
	 */
	public void addUserInfo(int userID, String roleName, int head, int sex,
			String birthday, String hobby, int honour, int score, int gold,
			String numPhone, String idiograph,String passWord,String UserName,int type,int state,String email) {
		// Numbers are spliced into the text, while the eight strings go through ? placeholders
		// bound in the order of the array below: name, birthday, hobby, phone, signature,
		// password, user name, email.
		String sql = "insert into ROLE (USER_ID,NAME,HEAD,SEX,BIRTHDAY,HOBBY,HONOUR,SCORE,GOLD,NUMPHONE,IDIOGRAPH,PASSWORD,USERNAME,TYPE,STATE,EMAIL) values ("
				+ userID
				+ ",?,"
				+ head
				+ ","
				+ sex
				+ ",?,?,"
				+ honour
				+ ","
				+ score
				+ "," + gold + ",?,?,?,?," + type + "," + state + ",?)";
		db.execSQL(sql, new Object[] { roleName, birthday, hobby, numPhone,
				idiograph, passWord, UserName, email });
	}
	
	/**
	 * 根据id删除角色
	 * @param roleID 角色id
	 */
	public void deleteUserInfo(int roleID) {
		String sql = "delete from ROLE where ID="+roleID;
		db.execSQL(sql);
	}

	/**
	 * 根据id更新角色表
	 * 
	 * @param roleId
	 * @param userID
	 *            用户账号id
	 * @param roleName
	 *            用户名称
	 * @param head
	 *            头像id
	 * @param sex
	 *            性别
	 * @param birthday
	 *            生日
	 * @param hobby
	 *            爱好
	 * @param honour
	 *            荣誉id
	 * @param score
	 *            积分
	 * @param gold 金币
	 * @param numPhone 手机号码
	 * @param idiograph 签名
	 */
	public void updateUserInfo(int roleId, int userID, String roleName,
			int head, int sex, String birthday, String hobby, int honour,
			int score, int gold, String numPhone, String idiograph) {
		// The five ? placeholders bind, in order, name, birthday, hobby, phone and signature; the
		// row's own ID is not changed.
		String sql = "update ROLE set USER_ID=" + userID + ",NAME=?,HEAD="
				+ head + ",sex=" + sex + ",BIRTHDAY=?,HOBBY=?,HONOUR=" + honour
				+ ",SCORE=" + score + ",GOLD=" + gold
				+ ",NUMPHONE=?,IDIOGRAPH=? where ID="
				+ roleId;
		db.execSQL(sql, new Object[] { roleName, birthday, hobby, numPhone,
				idiograph });
	}

	/**
	 * 根据id更新分数
	 * 
	 * @param ID
	 *            角色id
	 * @param new_score
	 *            新的积分
	 */
	public void updateScoreByID(int ID, int new_score) {
		String sql = "update ROLE set SCORE=" + new_score + " where ID=" + ID;
		db.execSQL(sql);
	}

	/**
	 * 根据id更新金币
	 * 
	 * @param ID
	 *            角色id
	 * @param new_gold
	 *            增加的金币数量
	 */
	public void updateCoinByID(int ID, int new_gold) {
		// Adds to the stored gold rather than replacing it: a stored 120 with new_gold 30 becomes
		// 150; with no matching row old_gold stays 0 and the update changes nothing.
		String select_sql = "select GOLD from ROLE where ID=" + ID;
		Cursor cursor = db.rawQuery(select_sql, new String[] {});
		int old_gold = 0;
		if (cursor.getCount() != 0) {
			cursor.moveToNext();
			old_gold = cursor.getInt(cursor.getColumnIndex("GOLD"));
		}
		cursor.close();
		String sql = "update ROLE set GOLD=" + (old_gold + new_gold)
				+ " where ID=" + ID;
		db.execSQL(sql);
	}

	/**
	 * 根据id更新荣誉id
	 * 
	 * @param ID
	 *            角色id
	 * @param honourID
	 *            荣誉id
	 */
	public void updateHonourByID(int ID, int honourID) {
		ContentValues cv = new ContentValues(1);
		cv.put("HONOUR", honourID);
		// The ID is written into the where text, so no arguments are passed; the update's result
		// is not returned.
		update(cv, "ID=" + ID, null);
	}

	/**
	 * 根据id更新头像id
	 * 
	 * @param ID
	 *            角色id
	 * @param headID
	 *            头像id
	 */
	public void updateHeadByID(int ID, int headID) {
		ContentValues cv = new ContentValues(1);
		cv.put("HEAD", headID);
		update(cv, "ID=" + ID, null);
	}

	/**
	 * 根据id更新爱好
	 * 
	 * @param ID
	 *            角色id
	 * @param hobby
	 *            爱好
	 */
	public void updateHobbyByID(int ID, String hobby) {
		ContentValues cv = new ContentValues(1);
		cv.put("HOBBY", hobby);
		update(cv, "ID=" + ID, null);
	}

	/**
	 * 根据id更新昵称
	 * 
	 * @param ID
	 *            角色id
	 * @param name
	 *            昵称
	 */
	public void updateNameByID(int ID, String name) {
		ContentValues cv = new ContentValues(1);
		cv.put("NAME", name);
		update(cv, "ID=" + ID, null);
	}
	
	
	/**
	 * 根据id更新签名
	 * @param ID 角色id
	 * @param idiograph 签名
	 */
	public void updateIdiographByID(int ID, String idiograph) {
		ContentValues cv = new ContentValues(1);
		cv.put("IDIOGRAPH", idiograph);
		update(cv, "ID=" + ID, null);
	}
	/**
	 * 根据id更新手机号码
	 * @param ID 角色id
	 * @param numphone 手机号码
	 */
	public void updateNumphoneByID(int ID, String numphone) {
		ContentValues cv = new ContentValues(1);
		cv.put("NUMPHONE", numphone);
		update(cv, "ID=" + ID, null);
	}
	
	/**
	 * 根据id更新生日
	 * @param ID 角色id
	 * @param birthday 生日
	 */
	public void updateBirthDayByID(int ID, String birthday) {
		ContentValues cv = new ContentValues(1);
		cv.put("BIRTHDAY", birthday);
		update(cv, "ID=" + ID, null);
	}
	
	/**
	 * 根据id更新性别
	 * @param ID 角色id
	 * @param sex 性别
	 */
	public void updateSexByID(int ID, int sex) {
		ContentValues cv = new ContentValues(1);
		cv.put("SEX", sex);
		update(cv, "ID=" + ID, null);
	}
	
	/**
	 * 根据id更新邮箱
	 * @param ID 角色id
	 * @param email 邮箱
	 */
	public void updateEmailByID(int ID, String email) {
		ContentValues cv = new ContentValues(1);
		cv.put("EMAIL", email);
		update(cv, "ID=" + ID, null);
	}

	/**
	 * 根据角色id查询用户信息数据
	 * @param userId 角色id
	 */
	public void selectUsersFromRole(int userId) {
		// Loads the matching ROLE row into UserInfo by column name and sets UserInfo.userId to
		// this ID, not to the USER_ID column; with no match UserInfo is left unchanged.
		String sql = "select * from ROLE where ID = " + userId;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if(cursor.moveToFirst()){
			UserInfo.userId = userId;
			UserInfo.nickName = cursor.getString(cursor
					.getColumnIndex("NAME"));
			UserInfo.head = cursor.getInt(cursor.getColumnIndex("HEAD"));
			UserInfo.sex = cursor.getInt(cursor.getColumnIndex("SEX"));
			UserInfo.birthday = cursor.getString(cursor
					.getColumnIndex("BIRTHDAY"));
			UserInfo.hobby = cursor.getString(cursor
					.getColumnIndex("HOBBY"));
			UserInfo.honourId = cursor.getInt(cursor
					.getColumnIndex("HONOUR"));
			UserInfo.score = cursor.getInt(cursor.getColumnIndex("SCORE"));
			UserInfo.gold = cursor.getInt(cursor.getColumnIndex("GOLD"));
			UserInfo.phoneNumber = cursor.getString(cursor
					.getColumnIndex("NUMPHONE"));
			UserInfo.idiograph = cursor.getString(cursor
					.getColumnIndex("IDIOGRAPH"));
			UserInfo.eMail = cursor.getString(cursor
					.getColumnIndex("EMAIL"));
		}
		cursor.close();
	}
	
	/**
	 * 根据user_id查询用户
	 * @return 是否存在该用户
	 */
	public boolean checkRole(int userID) {
		Cursor cursor =select(new String[] { "ID" }, "USER_ID = ?",
				new String[] { userID+""});
		// True when at least one ROLE row has this USER_ID.
		return cursor.moveToFirst();
	}

	public void addUser(int ID, String userName, String password, int type,
			int state) {
		// Values are given without column names, so they map onto USER's columns in table order;
		// the two placeholders take userName then password.
		String sql = "insert into USER values (" + ID + ",?,?," + type + ","
				+ state + ")";
		db.execSQL(sql, new Object[] { userName, password });
	}

	public void updateUserData(int oldUserID, int newUserID, String userName,
			String password, int type) {
		// Rewrites the account's ID as well as its name, password and type; only the USER row is
		// changed by this call.
		String sql = "update USER set ID=" + newUserID
				+ ",USERNAME=?,PASSWORD=?,TYPE=" + type
				+ " where ID=" + oldUserID;
		db.execSQL(sql, new Object[] { userName, password });
	}

	public void updateUserState(int userID, int state) {
		String sql = "update USER set STATE=" + state + " where ID=" + userID;
		db.execSQL(sql);
	}

	public int getSmallUserID() {
		// Stays 0 when no row is read; otherwise it holds the smallest ID in USER.
		int ID = 0;
		String sql = "select min(ID) from USER";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if(cursor.getCount()==0){
			cursor.close();
		}
		else{
			cursor.moveToFirst();
			ID = cursor.getInt(0);
			cursor.close();
		}
		return ID;
	}
	
	public boolean isHaveUser(String name){
		// True when at least one USER row has this user name, false otherwise; the cursor is
		// closed on both paths.
		boolean  exists = true;
		String sql = "select * from USER where USERNAME =?";
		Cursor cursor = db.rawQuery(sql, new String[]{name});
		if(cursor.getCount()>0){
			cursor.close();
		}
		else{
			cursor.close();
			exists = false;
		}
		return exists;
		
	}
	
	public int getUserIDByUserName(String username){
		// -1 means no USER row has this user name; when several do, the first row's ID is
		// returned.
		int  id =-1;
		String sql = "select * from USER where USERNAME =?";
		Cursor cursor = db.rawQuery(sql, new String[]{username});
		if(cursor.getCount()!=0){
			cursor.moveToNext();
			id = cursor.getInt(cursor.getColumnIndex("ID"));
			cursor.close();
		}
		else{
			cursor.close();
		}
		return id;
		
	}
	
	
	public int getLastUserID(){
		// LAST_INSERT_ROWID() gives the rowid of the most recent successful insert on this
		// database connection, so this must be called right after the insert it is meant to
		// report.
		String sql = "select LAST_INSERT_ROWID()";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		return id;
	}
	
}

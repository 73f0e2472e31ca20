package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

/**
 * 角色关卡数据库操作
 */
public class RolePassDao extends BaseUserDao {
	private static final String TABLE_NAME = "ROLE_PASS";

	public RolePassDao(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * 查询每种类型和每一小关的已通关总数
	 * 
	 * @param role_ID 用户ID
	 * @param type 挑战类型
	 * @param level 等级
	 * @return maxPassID 该等级已通过的最大小关
	 */
	public int selectMaxPassID(int role_ID, int type, int level) {
		int maxPassID = 1;
		String sql = "select Max(pass_ID) from ROLE_PASS where ROLE_ID="
				+ role_ID + " and type=" + type + " and level=" + level;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if (cursor.moveToFirst()) {
			do {
				maxPassID = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return maxPassID;
	}

	/**
	 * 查询每种类型的已通关总数
	 * 
	 * @param role_ID 用户ID
	 * @param type 挑战类型
	 * @return ALLPassNum 所有等级已通关关卡总数
	 */
	public int selectOneTypeTotalPassCount(int role_ID, int type) {
		int ALLPassNum = 0;
		// One row per pass passed, holding the pass it opened; each level's first row opens pass 1.
		String sql = "select count(pass_ID) from ROLE_PASS where ROLE_ID="
				+ role_ID + " and type=" + type + " and pass_ID>1";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if (cursor.moveToFirst()) {
			do {
				ALLPassNum = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ALLPassNum;
	}

	/**
	 * 查询某一关卡的星数
	 * 
	 * @param role_ID 用户ID
	 * @param type 挑战类型
	 * @param level 等级
	 * @param passID 关卡编号
	 * @return starNum 星数
	 */
	public int selectStarNum(int role_ID, int type, int level, int passID) {
		int starNum = 0;
		String sql = "select star from ROLE_PASS where ROLE_ID=" + role_ID
				+ " and type=" + type + " and level=" + level + " and pass_ID="
				+ passID;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if (cursor.moveToFirst()) {
			do {
				starNum = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return starNum;
	}
	
	/**
	 * 更新某一关卡的星数
	 * 
	 * @param role_ID 用户ID
	 * @param type 挑战类型
	 * @param passID 关卡编号
	 * @param level 等级
	 * @param new_star 新的星数
	 */
	public void updateStar(int role_ID, int type, int passID, int level,int new_star){
		
		String sql = "update ROLE_PASS set star=" + new_star +" where ROLE_ID=" + role_ID
		+ " and type=" + type + " and level=" + level + " and pass_ID="
		+ passID;
		db.execSQL(sql);
	}

	/**
	 * 查询用户每一种类型的已通关总数
	 * 
	 * @param roleID 用户ID
	 * @return num 总数
	 */
	public int selectTotalPassCount(int roleID) {
		int num = 0;

		String sql = "select count(pass_ID) from ROLE_PASS where ROLE_ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { roleID + "" });
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			num = count - 30;
		}

		return num;
	}

	/**
	 * 每种类型已通关总数+1
	 * 
	 * @param passID 关卡编号
	 * @param level 等级
	 * @param star 星数
	 */
	public void addPassCount(int roleID, int type, int passID, int level,
			int star) {
		String sql = "insert into ROLE_PASS(ID,ROLE_ID,type,pass_ID,level,star) values (null,"
				+ roleID
				+ ","
				+ type
				+ "," + passID + "," + level + "," + star + ")";
		db.execSQL(sql);
	}
	
	/**
	 * 根据挑战类型查询锁定情况
	 * @param type 挑战类型
	 * @return isLock 锁定情况
	 */
	public int[] selectLock(int type){
		int[] isLock=new int[2];
		String sql="select hard_lock from ROLE_PASS where type=?";
		Cursor cursor = db
				.rawQuery(sql, new String[] { type + "" });
		int i = 0;
		if (cursor.moveToFirst()) {
			do {
				// 跳过第一条记录
				if(i==0){i++;}
				else{
				isLock[i-1] = cursor.getInt(0);
				i++;
				}
				
			} while (cursor.moveToNext() && i<3);
		}
		cursor.close();
		
		return isLock;
		
	}
	
	/**
	 * 更新锁定
	 * @param type 挑战类型
	 * @param level 等级
	 * @param lock 锁定情况
	 */
	public void updateLock(int type,int level,int lock){
		String sql = "update ROLE_PASS set hard_lock="+lock+" where type="+type+" and level="+level;
		db.execSQL(sql);
		
	}


}

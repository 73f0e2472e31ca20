/*
 * Reads and sets lock flags in ROLE_LOCK, where the type column splits stages into three bands:
 * types up to 5 (arena, 5 slots), 6 to 15 (challenge, 10 slots) and 16 and up (hot challenge, 3
 * slots). Each select fills a fixed-size array in the order rows come back, and updateLock sets
 * one type's flag to 1.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

/**
 * 锁定关卡表dao
 * */
public class RoleLockDao extends BaseUserDao {
	private static final String TABLE_NAME="ROLE_LOCK";
	public RoleLockDao(Context context) {
		super(context, TABLE_NAME);
	}
	
	/**
	 * 查询竞技锁定情况
	 * @return lock[5] 竞技锁定情况
	 */
	public int[] selectArenaLock(){
		// Slots not reached by a row stay 0, so with no matching rows all five are 0.
		int[] lock = new int[5];
		String sql = "select LOCK from ROLE_LOCK where type<=5";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		int i=0;
		if (cursor.moveToFirst()) {
			do{
				lock[i++] = cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return lock;
	}
	
	/**
	 * 查询热点挑战锁定情况
	 * @return lock[3] 热点挑战锁定情况
	 */
	public int[] selectHotLock(){
		int[] lock = new int[3];
		String sql = "select LOCK from ROLE_LOCK where type>=16";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		int i=0;
		if (cursor.moveToFirst()) {
			do{
				lock[i++] = cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return lock;
	}
	
	/**
	 * 查询挑战锁定情况
	 * @return lock[10]挑战情况
	 */
	public int[] selectChargeLock(){
		int[] lock = new int[10];
		String sql = "select LOCK from ROLE_LOCK where type>5 and type<16";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		int i=0;
		if (cursor.moveToFirst()) {
			do{
				lock[i++] = cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return lock;
	}
	
	/**
	 * 根据type更新关卡状态
	 * @param Type
	 */
	public void updateLock(int Type){
		// Sets LOCK to 1 for every row of that type; nothing here sets it back to 0.
		String sql = "update ROLE_Lock set LOCK = 1 where type="+Type;
		db.execSQL(sql);
	}

}

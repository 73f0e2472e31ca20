/*
 * Records which honour IDs each role holds in ROLE_HONOUR: insertRoleHonour adds one role–honour
 * pair, and selectAllRoleHonour reads a role's honour IDs back through the inherited select.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家荣誉表dao
 * */
public class RoleHonourDao extends BaseUserDao {
	private static final String TABLE_NAME="ROLE_HONOUR";
	public RoleHonourDao(Context context) {
		
		super(context, TABLE_NAME);
	}
	
	
	/**
	 * 插入玩家id对应的荣誉id
	 * @param roleID 玩家id
	 * @param honourID 荣誉id
	 */
	public void insertRoleHonour(int roleID,int honourID)
	{
		String sql = "insert into ROLE_HONOUR (ROLE_ID,HONOUR_ID) values ("+roleID+","+honourID+")";
		    
			db.execSQL(sql);
	}
	
	
	//查询某一角色id所有的荣誉id
	public List<Integer> selectAllRoleHonour(int roleID)
	{
		// Stays null when the role has no rows, so callers must check for null; a list is created
		// only once a first row is read.
		List<Integer> honourIdList = null;
		Cursor cursor = select(new String[]{"HONOUR_ID"}, "ROLE_ID=?", new String[] { roleID+""});
		if(cursor.moveToFirst()){
			honourIdList = new ArrayList<Integer>();
			do{
				// Honour ID 0 is skipped, so a role whose rows hold only 0 gets an empty list
				// rather than null.
				if(cursor.getInt(0)!=0)
				{
				honourIdList.add(cursor.getInt(0));
				
				}
			}while(cursor.moveToNext());
			cursor.close();
		}
		return honourIdList;
	}

}

/*
 * Keeps per-role prop counts in ROLE_PROP, one row per role and prop with a num column. Rows are
 * found either by their own ID (updateNumByID, addNumByID) or by prop and role
 * (updateRolePropNum), and read back as RolePropInfo lists or as one summed count.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.RolePropInfo;
import com.lannevo.wdtx.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色-道具数据库操作
 * */
public class RolePropDao extends BaseUserDao {

	private static final String TABLE_NAME = "ROLE_PROP";

	// 构造函数
	public RolePropDao(Context context) {

		super(context, TABLE_NAME);
	}

	/**
	 * Sets num for propId under the role held in UserInfo.userId, not a passed role; the boolean
	 * comes from the inherited update.
	 */
	public boolean updateRolePropNum(final int propId, int num) {
		ContentValues cv = new ContentValues(1);
		cv.put("num", num);
		return update(cv, "PROP_ID = ? and ROLE_ID = ?",
				new String[] { propId + "", UserInfo.userId + "" });
	}

	/**
	 * 查询角色道具列表
	 * 
	 * @param roleID
	 *            用户ID
	 * @return rolePropInfoList 道具列表
	 */
	public List<RolePropInfo> getPropByRoleID(int roleID) {
		// The list is created up front, so a role with no props gets an empty list, never null;
		// columns are read by name, so their order doesn't matter.
		List<RolePropInfo> rolePropInfoList = new ArrayList<RolePropInfo>();
		String sql = "select * from ROLE_PROP where ROLE_ID=" + roleID;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				int prop_id = cursor.getInt(cursor.getColumnIndex("PROP_ID"));
				int num = cursor.getInt(cursor.getColumnIndex("num"));

				RolePropInfo rpi = new RolePropInfo();
				rpi.setId(id);
				rpi.setProp_id(prop_id);
				rpi.setRole_id(roleID);
				rpi.setNum(num);
				rolePropInfoList.add(rpi);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rolePropInfoList;
	}

	/**
	 * 根据id更新道具数量
	 * 
	 * @param num
	 *            道具数量
	 * @param id
	 *            id
	 */
	public void updateNumByID(int num, int id) {
		String sql = "update ROLE_PROP set num=" + num + " where ID=" + id;
		db.execSQL(sql);
	}

	/**
	 * 根据id增加道具数量
	 * 
	 * @param num
	 *            增加的数量
	 * @param id
	 *            id
	 */
	public void addNumByID(int num, int id) {
		// Adds inside SQL, so no read is needed first: num 3 on a row holding 4 gives 7, and a
		// negative num lowers the count.
		db.execSQL("update ROLE_PROP set num=num+? where ID=?", new Object[] { num, id });
	}

	/**
	 * 查询道具总数量
	 * 
	 * @param roleID用户id
	 * @return propTotalCount 道具总数量
	 */
	public int getTotalPropCount(int roleID) {
		// Stays 0 when no row is read.
		int propTotalCount = 0;
		String sql = "select sum(num) from ROLE_PROP where ROLE_ID=" + roleID;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		if (cursor.moveToFirst()) {
			do {
				propTotalCount = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return propTotalCount;
	}
}

/*
 * Looks up honour titles in the HONOUR table of the user database, mapping between an ID and its
 * NAME in either direction and loading the whole table into HonourInfo objects. The full-table
 * load writes into the static HonourInfo.honourInfoList, so every caller shares that one list.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.HonourInfo;

import java.util.List;

public class HonourDao extends BaseUserDao
{
    private static final String TABLE_NAME = "HONOUR";
    
    /**
     * @param context
     */
    public HonourDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 根据id查询荣誉名称
     * 
     * @param honourID
     * @return
     */
    public String selectHonourByID(int honourID)
    {
        String honour = null;
        // Returns null when no row has this ID; if several do, the first row's NAME is used.
        String sql = "select NAME from HONOUR where ID=" + honourID;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst())
        {
            honour = cursor.getString(0);
        }
        cursor.close();
        return honour;
    }
    
    /**
     * 根据荣誉查询荣誉id
     * 
     * @param honour
     * @return
     */
    public int selectIDByHonour(String honour)
    {
        int id = -1;
        String sql = "select ID from HONOUR where NAME=?";
        // String.valueOf turns a null name into the text "null", so a null argument searches for
        // that literal name.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(honour)});
        // Stays -1 when no name matches; with duplicate names the first row's ID wins.
        if (cursor.getCount() != 0) {
            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex("ID"));
        }
        cursor.close();
        return id;
    }
    
    /**
     * 查询所有的荣誉表中的信息
     * 
     * @return
     */
    public List<HonourInfo> selectAllHonour()
    {
        List<HonourInfo> honourInfoList = null;
        String sql = "select * from HONOUR";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        // An empty table returns null, not an empty list, and leaves the shared list as it was.
        if (cursor.getCount() != 0)
        {
            HonourInfo.honourInfoList.clear();
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                HonourInfo hi = new HonourInfo();
                hi.setHonourID(id);
                hi.setHonour(name);
                // Rows go into the shared static HonourInfo.honourInfoList, emptied first, and the
                // list returned is that same shared object.
                HonourInfo.honourInfoList.add(hi);
            }
            honourInfoList = HonourInfo.honourInfoList;
        }
        cursor.close();
        return honourInfoList;
    }
}

/*
 * Records which questions each role has saved as favourites in ROLE_COLLECT, pairing ROLE_ID with
 * QUESTION_ID. addRoleCollect adds a pair only if it is not there yet, and getCollects returns one
 * page of question ids, first storing the role's total count on the Pager.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.util.Pager;

import java.util.ArrayList;

public class RoleCollectDao extends BaseUserDao
{
    private static final String TABLE_NAME = "ROLE_COLLECT";

    /**
     * @param context
     */
    public RoleCollectDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 添加收藏题目
     * 
     * @param roleID
     *            用户id
     * @param questionID
     *            问题id
     * @return 是否添加成功
     */
    public boolean addRoleCollect(int roleID, int questionID)
    {
        boolean flag = false;
        // 验证是否有该条记录
        String select_sql = "select ID from ROLE_COLLECT where ROLE_ID= ? and QUESTION_ID=?";
        Cursor cursor = db.rawQuery(select_sql, new String[]{roleID+"",questionID+""});
        
        // Returns false when the pair already exists, so calling it twice for the same question
        // leaves one row.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            String insert_sql = "insert into ROLE_COLLECT (ID,ROLE_ID,QUESTION_ID) values (null," + roleID + "," + questionID + ")";
            db.execSQL(insert_sql);
            flag = true;
        }
        
        return flag;
    }

    /**
     * @param roleID
     * @return
     */
    public int getCollectCount(int roleID)
    {
        int count = 0;
        String sql = "select count(ID) from ROLE_COLLECT where ROLE_ID = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{roleID + ""});

        if (cursor.moveToFirst())
        {
            count = cursor.getInt(0);
        }
        else
        {
            cursor.close();
        }
        return count;
    }

    /**
     * 先获取收藏题目总数，然后根据Pager中的参数，进行查询
     * 
     * @param roleId
     *            用户id
     * @param pager
     *            分页参数
     * @return
     */
    public ArrayList<Integer> getCollects(int roleId, Pager pager)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // 先获取数据总数
        pager.setTotalRow(getCollectCount(roleId));
        
        // limit ?, ? takes an offset then a count: from row 20 and page size 10 return the 21st to
        // 30th favourites, ordered by ID.
        String sql = "select QUESTION_ID from ROLE_COLLECT where ROLE_ID = ? order by ID limit ?, ?";
        
        Cursor cursor = db.rawQuery(sql, new String[] { roleId + "", pager.getFromRow() + "", pager.getPageRow() + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                list.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        
        return list;
    }
}

/*
 * Keeps each role's correct-answer counts for three difficulty levels in the QuestionRate table of
 * the user database, one column per level: easy_correct_num, hard_correct_num and
 * hardcore_correct_num. Each getter reads its column from the first row for the role, and each
 * updater overwrites that column with the value given.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

public class QuestionRateDao extends BaseUserDao
{
    private static final String TABLE_NAME = "QuestionRate";
    
    /**
     * @param context
     */
    public QuestionRateDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 根据角色id去出简单难度闯关的正确答题数
     * 
     * @param roleID
     * @return
     */
    public int getEasyCorrectNum(int roleID)
    {
        int correctNum = 0;
        // A QuestionRate row for roleID must already exist before this is called; the hard and
        // hardcore getters have the same requirement.
        String sql = "select easy_correct_num from QuestionRate where ROLE_ID=" + roleID;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        correctNum = cursor.getInt(0);
        cursor.close();
        return correctNum;
    }
    
    /**
     * 根据角色id去出普通难度闯关的正确答题数
     * 
     * @param roleID
     * @return
     */
    public int getHardCorrectNum(int roleID)
    {
        int correctNum = 0;
        String sql = "select hard_correct_num from QuestionRate where ROLE_ID=" + roleID;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        correctNum = cursor.getInt(0);
        cursor.close();
        return correctNum;
    }
    
    /**
     * 根据角色id去出困难难度闯关的正确答题数
     * 
     * @param roleID
     * @return
     */
    public int getHardcoreCorrectNum(int roleID)
    {
        int correctNum = 0;
        String sql = "select hardcore_correct_num from QuestionRate where ROLE_ID=" + roleID;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        correctNum = cursor.getInt(0);
        cursor.close();
        return correctNum;
    }
    
    /**
     * 更新简单难度闯关的正确答题数
     * 
     * @param correctNum
     * @param roleID
     */
    public void updateEasyCorrectNum(int correctNum, int roleID)
    {
        // Stores correctNum as the new total rather than adding to it, so callers pass the running
        // count; with no row for roleID nothing changes, as this class never inserts rows.
        String sql = "update QuestionRate set easy_correct_num=" + correctNum + " where ROLE_ID=" + roleID;
        db.execSQL(sql);
    }
    
    /**
     * 更新普通难度闯关的正确答题数
     * 
     * @param correctNum
     * @param roleID
     */
    public void updateHardCorrectNum(int correctNum, int roleID)
    {
        String sql = "update QuestionRate set hard_correct_num=" + correctNum + " where ROLE_ID=" + roleID;
        db.execSQL(sql);
    }
    
    /**
     * 更新困难难度闯关的正确答题数
     * 
     * @param correctNum
     * @param roleID
     */
    public void updateHardcoreCorrectNum(int correctNum, int roleID)
    {
        // Like the other updaters, it writes to every row matching roleID.
        String sql = "update QuestionRate set hardcore_correct_num=" + correctNum + " where ROLE_ID=" + roleID;
        db.execSQL(sql);
    }
}

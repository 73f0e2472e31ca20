/*
 * Holds a local copy of the leaderboard in the RANK table of the user database. saveRank appends
 * one entry per call, getRank returns all of them, and clearRankTable empties the table.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.ScoreRank;

import java.util.ArrayList;

public class RankDao extends BaseUserDao
{
    private static final String TABLE_NAME = "RANK";
    
    /**
     * @param context
     */
    public RankDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 保存排行
     * 
     * @param name
     *            姓名
     * @param score
     *            分数
     * @param rank
     *            排名
     * @param area
     *            地区
     * @param winRate
     *            胜率
     */
    public void saveRank(String name, int score, int rank, String area, int winRate)
    {
        ContentValues cv = new ContentValues(6);
        cv.put("NAME", name);
        cv.put("SCORE", score);
        cv.put("RANK", rank);
        cv.put("AREA", area);
        cv.put("winRate", winRate);
        insert(cv);
    }
    
    /**
     * @return
     */
    public ArrayList<ScoreRank> getRank()
    {
        ArrayList<ScoreRank> list = new ArrayList<ScoreRank>();
        // No order by, so rows come back in the table's storage order rather than sorted by RANK
        // or SCORE.
        String sql = "select * from RANK;";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        
        if (cursor.moveToFirst())
        {
            do
            {
                int index = 0;
                ScoreRank rank = new ScoreRank();
                // Columns are read by position from select *, so the table must hold one leading
                // column, skipped here, followed by NAME, SCORE, RANK, AREA and winRate in that
                // order.
                cursor.getInt(index++);
                rank.name = cursor.getString(index++);
                rank.score = cursor.getInt(index++);
                rank.rank = cursor.getInt(index++);
                rank.area = cursor.getString(index++);
                rank.winRate = cursor.getInt(index++);
                
                list.add(rank);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return list;
    }
    
    /**
     * 清除rank表数据
     */
    public void clearRankTable()
    {
        // Deletes the rows but keeps the table, unlike dropping it.
        String sql = "delete from RANK";
        db.execSQL(sql);
    }
}

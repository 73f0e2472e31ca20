/*
 * Draws random questions from the iq_bank table of IQbank.db3 and maps each row to a QuestionBank.
 * getIQTest builds a test by asking getIQQuestion for 20 questions of type 1 and then 10 of type
 * 2, keeping that order.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

import com.lannevo.game.frame.dao.BaseDao;
import com.lannevo.wdtx.entity.QuestionBank;

import java.util.ArrayList;

public class IQDao extends BaseDao
{
    private static final String DB_NAME = "IQbank.db3";
    
    private static final String Table_NAME = "iq_bank";
    
    /**
     * @param context
     */
    public IQDao(Context context)
    {
        super(context, DB_NAME, Table_NAME);
    }
    
    /**
     * @return
     */
    public ArrayList<QuestionBank> getIQTest()
    {
        ArrayList<QuestionBank> list = getIQQuestion(1, 20);
        // Either part may come up short when the bank holds fewer rows of that type, so the test
        // can have fewer than 30 questions.
        list.addAll(getIQQuestion(2, 10));

        return list;
    }
    
    /**
     * @param type
     * @param num
     * @return
     */
    public ArrayList<QuestionBank> getIQQuestion(int type, int num)
    {
        ArrayList<QuestionBank> list = new ArrayList<QuestionBank>();
        // order by random() with limit picks up to num rows, each at most once, in random order;
        // both values are bound as strings.
        String sql = "select id, title, optionA, optionB, optionC, optionD, answer from iq_bank where type = ? order by random() limit ?;";
        Cursor cursor = db.rawQuery(sql, new String[] { type + "", num + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                // index walks the columns in the select's order, so the setters must stay in that
                // sequence.
                int index = 0;
                QuestionBank qb = new QuestionBank();
                qb.setId(cursor.getInt(index++));
                qb.setQuestion(cursor.getString(index++));
                qb.setOptionA(cursor.getString(index++));
                qb.setOptionB(cursor.getString(index++));
                qb.setOptionC(cursor.getString(index++));
                qb.setOptionD(cursor.getString(index++));
                qb.setAnswer(cursor.getString(index++));
                // type is not selected, so it is copied from the argument.
                qb.setType(type);
                
                list.add(qb);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return list;
    }
}

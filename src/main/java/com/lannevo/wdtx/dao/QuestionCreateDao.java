/*
 * Saves a question written by the player into QUESTION_CREATE in the user database, mapping the
 * option and answer arguments to the table's a_item to d_item, r_answer and note columns and
 * returning the result of the inherited insert.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lannevo.wdtx.entity.UserInfo;

public class QuestionCreateDao extends BaseUserDao
{
    private static final String TABLE_NAME = "QUESTION_CREATE";

    /**
     * @param context
     */
    public QuestionCreateDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 将玩家的创建题目保存到本地
     */
    public boolean localSave(String title, String optionA, String optionB, String optionC, String optionD, String answer, String memo, int type, int difficulty)
    {
        ContentValues cv = new ContentValues(10);
        cv.put("title", title);
        cv.put("a_item", optionA);
        cv.put("b_item", optionB);
        cv.put("c_item", optionC);
        cv.put("d_item", optionD);
        cv.put("r_answer", answer);
        cv.put("note", memo);
        // 题目类型
        cv.put("type", type);
        // 难度等级
        cv.put("level", difficulty);
        // The author is whatever the static UserInfo.userId holds at call time.
        cv.put("author", UserInfo.userId);

        return insert(cv);
    }

}

/*
 * Serves quiz questions from question_infromation in worlddatabase.db3, mapping rows to
 * QuestionBank objects. The isanswer_flag column tracks which questions of a type and level have
 * been used: addFlag sets it, loadQuestion(type, level, num) draws only unflagged rows, and
 * clearFlag resets a whole type and level when that pool runs short, with getSurplusCount
 * reporting how many unflagged rows remain. The other loaders ignore the flag, getQuestion fetches
 * one row by id, and two counters record right and wrong answers.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.QuestionBank;

import java.util.ArrayList;

public class QuestionDao extends BaseQuestionDao
{
    private static final String TABLE_NAME = "question_infromation";
    
    /**
     * @param context
     */
    public QuestionDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * Returns up to num random unflagged questions of one type and level. It never sets flags
     * itself, so unless callers call addFlag for served questions, repeated calls keep drawing
     * from the same pool.
     */
    public ArrayList<QuestionBank> loadQuestion(int type, int level, int num)
    {
        // 从数据库中读取数据。
        ArrayList<QuestionBank> list = new ArrayList<QuestionBank>();
        // Only rows with isanswer_flag 0 qualify; type, level and num are bound as strings.
        String sql = "select question_id, title, a_item, b_item, c_item, d_item, r_answer, note from question_infromation where type = ? and level = ? and isanswer_flag = 0 order by random() limit ?;";
        Cursor cursor = db.rawQuery(sql, new String[] { type + "", level + "", num + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                // index follows the select's column order, so each setter must stay matched to its
                // column; note fills the memo.
                int index = 0;
                QuestionBank bank = new QuestionBank();
                bank.setId(cursor.getInt(index++));
                bank.setQuestion(cursor.getString(index++));
                bank.setOptionA(cursor.getString(index++));
                bank.setOptionB(cursor.getString(index++));
                bank.setOptionC(cursor.getString(index++));
                bank.setOptionD(cursor.getString(index++));
                bank.setAnswer(cursor.getString(index++));
                bank.setMemo(cursor.getString(index++));

                list.add(bank);
            } while (cursor.moveToNext());
        }
        
        // When fewer than num unanswered questions remain, every flag for this type and level is
        // cleared and the shortfall is drawn again. Example: num 10 with 4 left gives those 4 plus
        // 6 from the reset pool, which may include the same 4. A type and level without questions
        // clears nothing and gives an empty list.
        if (list.size() < num && clearFlag(type, level))
        {
            // The refill repeats while the pool stays too small: with only 4 questions of this
            // type and level, all unflagged, and num 10, the calls return 4, then 4, then 2, so
            // questions repeat to reach 10.
            list.addAll(loadQuestion(type, level, (num - list.size())));
        }
        
        return list;
    }
    
    /**
     * @param type
     * @param num
     * @return
     */
    public ArrayList<QuestionBank> loadQuestion(int type, int num)
    {
        // 从数据库中读取数据。
        ArrayList<QuestionBank> list = new ArrayList<QuestionBank>();
        // Unlike the three-argument form, level and isanswer_flag play no part here, and a short
        // pool is returned as is without refilling.
        String sql = "select question_id, title, a_item, b_item, c_item, d_item, r_answer, note from question_infromation where type = ? order by random() limit ?;";
        Cursor cursor = db.rawQuery(sql, new String[] { type + "", num + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                int index = 0;
                QuestionBank bank = new QuestionBank();
                bank.setId(cursor.getInt(index++));
                bank.setQuestion(cursor.getString(index++));
                bank.setOptionA(cursor.getString(index++));
                bank.setOptionB(cursor.getString(index++));
                bank.setOptionC(cursor.getString(index++));
                bank.setOptionD(cursor.getString(index++));
                bank.setAnswer(cursor.getString(index++));
                bank.setMemo(cursor.getString(index++));
                list.add(bank);
            } while (cursor.moveToNext());
        }
        
        return list;
    }
    
    /**
     * @param questionId
     * @return
     */
    public QuestionBank getQuestion(int questionId)
    {
        // Selects type and level besides the text, so this is the one loader that fills type and
        // difficulty; the id comes from the argument rather than the row.
        String sql = "select title, a_item, b_item, c_item, d_item, r_answer, note, type, level from question_infromation where question_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { "" + questionId });
        QuestionBank bank = null;
        
        // An unknown id leaves bank null; the cursor is closed on both branches.
        if (cursor.moveToFirst())
        {
            int index = 0;
            bank = new QuestionBank();
            bank.setId(questionId);
            bank.setQuestion(cursor.getString(index++));
            bank.setOptionA(cursor.getString(index++));
            bank.setOptionB(cursor.getString(index++));
            bank.setOptionC(cursor.getString(index++));
            bank.setOptionD(cursor.getString(index++));
            bank.setAnswer(cursor.getString(index++));
            bank.setMemo(cursor.getString(index++));
            bank.setType(cursor.getInt(index++));
            bank.setDifficulty(cursor.getInt(index++));
            cursor.close();
        }
        else
        {
            cursor.close();
        }
        
        return bank;
    }
    
    /**
     * 将所有的数据读出
     * 
     * @param num
     * @return
     */
    public ArrayList<QuestionBank> loadQuestion(int num)
    {
        // 从数据库中读取数据。
        ArrayList<QuestionBank> list = new ArrayList<QuestionBank>();
        // Draws from every type and level with no flag filter, up to num rows.
        String sql = "select question_id, title, a_item, b_item, c_item, d_item, r_answer, note from question_infromation order by random() limit ?;";
        Cursor cursor = db.rawQuery(sql, new String[] { num + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                int index = 0;
                QuestionBank bank = new QuestionBank();
                bank.setId(cursor.getInt(index++));
                bank.setQuestion(cursor.getString(index++));
                bank.setOptionA(cursor.getString(index++));
                bank.setOptionB(cursor.getString(index++));
                bank.setOptionC(cursor.getString(index++));
                bank.setOptionD(cursor.getString(index++));
                bank.setAnswer(cursor.getString(index++));
                bank.setMemo(cursor.getString(index++));

                list.add(bank);
            } while (cursor.moveToNext());
        }
        
        return list;
    }
    
    /**
     * @param title
     * @param a_item
     * @param b_item
     * @param c_item
     * @param d_item
     * @param r_answer
     * @param note
     */
    public void addQuestion(String title, String a_item, String b_item, String c_item, String d_item, String r_answer, String note, int type, int level)
    {
        ContentValues cv = new ContentValues(10);
        cv.put("title", title);
        cv.put("a_item", a_item);
        cv.put("b_item", b_item);
        cv.put("c_item", c_item);
        cv.put("d_item", d_item);
        cv.put("r_answer", r_answer);
        cv.put("note", note);
        cv.put("type", type);
        cv.put("level", level);
        // New questions start unflagged, so they join the pool of loadQuestion(type, level, num)
        // at once.
        cv.put("isanswer_flag", 0);

        insert(cv);
    }
    
    /**
     * 清除答题标志
     */
    public boolean clearFlag(int type, int level)
    {
        ContentValues cv = new ContentValues(1);
        cv.put("isanswer_flag", 0);
        
        // Resets every question of this type and level, not only the ones served most recently;
        // false when the type and level have none.
        return update(cv, "type = ? and level = ?", new String[] { type + "", level + "" });
    }
    
    /**
     * @return
     */
    public int getSurplusCount(int type, int level)
    {
        int count = 0;
        // Counts the same pool that loadQuestion(type, level, num) draws from before any refill; 0
        // when every question of the type and level is flagged or none exists.
        String sql = "select count(question_id) from question_infromation where type = ? and level = ? and isanswer_flag = 0;";
        Cursor cursor = db.rawQuery(sql, new String[] { type + "", level + "" });
        
        if (cursor.moveToFirst())
        {
            count = cursor.getInt(0);
        }
        
        return count;
    }
    
    /**
     * 添加答题标志
     * 
     * @param id
     */
    public void addFlag(int id)
    {
        ContentValues cv = new ContentValues(1);
        cv.put("isanswer_flag", 1);
        // Marks one question used so the three-argument loadQuestion skips it until clearFlag
        // resets its type and level; an unknown id changes no row.
        update(cv, "question_id = ?", new String[] { id + "" });
    }
    
    /**
     * 统计问题的对的次数
     * 
     * @param questionId
     */
    public void updateOkayCount(int questionId)
    {
        // The increment runs inside SQL, so no prior read of okayCount is needed; an unknown id
        // updates nothing.
        db.execSQL("update question_infromation set okayCount = okayCount + 1 where question_id = " + questionId);
    }
    
    /**
     * 统计问题的错的次数
     * 
     * @param questionId
     */
    public void updateInferiorCount(int questionId)
    {
        // Same pattern as updateOkayCount, but on inferiorCount for a wrong answer.
        db.execSQL("update question_infromation set inferiorCount = inferiorCount + 1 where question_id = " + questionId);
    }
}

/*
 * Stores a role's mail in role_mail of the user database, with type 0 for received and 1 for sent
 * and status 0 unread or 1 read. Both save methods go through saveMail, and each read through
 * getMail first calls maintainMail to purge old read mail before returning the newest rows of one
 * type. A sendUserId of 0 marks system mail, which is kept for a shorter time than personal mail.
 */
package com.lannevo.wdtx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.RoleMail;

import java.util.ArrayList;

public class MailDao extends BaseUserDao
{
    private static final String TABLE_NAME = "role_mail";
    
    /**
     * @param context
     */
    public MailDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    /**
     * 接收邮件
     * 
     * @param msg
     *            邮件内容
     * @param sendUserId
     *            用户id 0为系统发送
     * @param nickName
     *            nickName 用户昵称
     * @param status
     *            状态，0未读、 1已读
     */
    public void saveReciveMail(String msg, int sendUserId, String nickName, int status, long time)
    {
        saveMail(msg, sendUserId, nickName, status, 0, time);
    }
    
    /**
     * 发送邮件
     * 
     * @param msg
     *            邮件内容
     * @param sendUserId
     *            用户id 0为系统发送
     * @param nickName
     *            nickName 用户昵称
     * @param status
     *            状态，0未读、 1已读
     */
    public void saveSendMail(String msg, int sendUserId, String nickName, int status, long time)
    {
        saveMail(msg, sendUserId, nickName, status, 1, time);
    }
    
    /**
     * @param msg
     * @param sendUserId
     * @param nickName
     * @param status
     * @param type
     */
    public void saveMail(String msg, int sendUserId, String nickName, int status, int type, long time)
    {
        ContentValues cv = new ContentValues(6);
        cv.put("msg", msg);
        cv.put("sendUserId", sendUserId);
        cv.put("nickName", nickName);
        cv.put("status", status);
        cv.put("type", type);
        cv.put("time", time);
        
        insert(cv);
    }
    
    /**
     * @param id
     * @param status
     */
    public void updateMailStatus(int id, int status)
    {
        ContentValues cv = new ContentValues(1);
        cv.put("status", status);
        
        // Changes only status, for example 0 to 1 to mark one mail read.
        update(cv, "id = ?", new String[] { id + "" });
    }
    
    /**
     * 维护信件,保留一定时间，信件。
     * 
     * @param sys_timeout
     *            系统信件保留的时间 天
     * @param personal_timeout
     *            发送和接收信件保留的时间 天
     */
    public void maintainMail(int sys_timeout, int personal_timeout)
    {
        // 删除超时的已读系统消息和私人消息
        long current = System.currentTimeMillis();
        // Days become milliseconds before subtracting: 7 days gives 7*86400*1000 = 604,800,000 ms
        // back from now.
        long sysmail_timeout = current - sys_timeout * 24 * 60 * 60 * 1000L;
        long personalmail_timeout = current - personal_timeout * 24 * 60 * 60 * 1000L;
        // Only read mail is removed; unread mail stays whatever its age. The cutoff is in
        // milliseconds since the epoch, so saved time values must use the same scale as
        // System.currentTimeMillis.
        delete("sendUserId = 0 and status = 1 and time < ?", new String[] { sysmail_timeout + "" });
        delete("sendUserId != 0 and status = 1 and time < ?", new String[] { personalmail_timeout + "" });
    }
    
    /**
     * 获得发送和接收邮件
     * 
     * @param num
     * @param type
     * @return
     */
    public ArrayList<RoleMail> getMail(int num, int type)
    {
        // Every fetch purges first: read system mail older than 7 days and read personal mail
        // older than 15 days.
        maintainMail(7, 15);
        
        ArrayList<RoleMail> list = new ArrayList<RoleMail>();
        // Descending id with limit num returns the num rows of this type with the highest ids,
        // newest first when ids grow with each insert.
        String sql = "select id, msg, sendUserId, nickName, status, time from role_mail where type = ? order by id desc limit ?;";
        Cursor cursor = db.rawQuery(sql, new String[] { type + "", num + "" });
        
        if (cursor.moveToFirst())
        {
            do
            {
                int index = 0;
                RoleMail mail = new RoleMail();
                mail.id = cursor.getInt(index++);
                mail.msg = cursor.getString(index++);
                mail.sendUserId = cursor.getInt(index++);
                mail.nickName = cursor.getString(index++);
                mail.status = cursor.getInt(index++);
                mail.time = cursor.getLong(index++);
                
                list.add(mail);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return list;
    }
    
    /**
     * @param num
     * @return
     */
    public ArrayList<RoleMail> getSendMail(int num)
    {
        return getMail(num, 1);
    }
    
    /**
     * @param num
     * @return
     */
    public ArrayList<RoleMail> getReciveMail(int num)
    {
        return getMail(num, 0);
    }
    
    /**
     * 删除指定记录
     * 
     * @param id
     */
    public void delete(int id)
    {
        // Overloads the inherited delete(String, String[]) used by maintainMail and removes just
        // the row with this id.
        String sql = "delete from role_mail where id=" + id + ";";
        db.execSQL(sql);
    }
    
    /**
     * 删除邮件表
     * 
     */
    public void delete()
    {
        // Drops the role_mail table itself rather than emptying it.
        String sql = "drop table role_mail;";
        db.execSQL(sql);
    }
}

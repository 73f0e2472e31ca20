/*
 * Reads every row of the PROP table in the user database into PropInfo objects, one per prop, and
 * returns them in a new list.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;
import android.database.Cursor;

import com.lannevo.wdtx.entity.PropInfo;

import java.util.ArrayList;

public class PropDao extends BaseUserDao
{
    
    private static final String TABLE_NAME = "PROP";
    
    public PropDao(Context context)
    {
        super(context, TABLE_NAME);
    }
    
    public ArrayList<PropInfo> getAllProp()
    {
        
        // A fresh list per call, so callers can change it without affecting other callers.
        ArrayList<PropInfo> propInfoList = new ArrayList<PropInfo>();
        
        String sql = "select * from PROP";
        
        Cursor cursor = db.rawQuery(sql, new String[]{});
        
        // An empty table gives an empty list, not null.
        if (cursor.getCount() != 0)
        {
            while (cursor.moveToNext())
            {
                
                // Columns are found by name, so the select * column order does not matter, but the
                // names ID, NAME, TYPE, IMG and DES must exist.
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int img = cursor.getInt(cursor.getColumnIndex("IMG"));
                
                String des = cursor.getString(cursor.getColumnIndex("DES"));
                
                PropInfo pi = new PropInfo();
                pi.setId(id);
                pi.setName(name);
                pi.setType(type);
                pi.setImg(img);
                pi.setDes(des);
                
                propInfoList.add(pi);
            }
        }
        
        cursor.close();
        
        return propInfoList;
    }
}

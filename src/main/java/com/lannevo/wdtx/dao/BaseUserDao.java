/*
 * Base for DAOs over the per-user database userdatabase.db3: subclasses supply only a table name,
 * and optionally a create-table statement, while the file name stays fixed here for every table
 * they use.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;

import com.lannevo.game.frame.dao.BaseDao;

public abstract class BaseUserDao extends BaseDao
{
    private static final String DB_NAME = "userdatabase.db3";
    
    /**
     * @param context
     * @param table_name
     */
    public BaseUserDao(Context context, String table_name)
    {
        super(context, DB_NAME, table_name);
    }
    
    /**
     * @param context
     * @param create_table
     * @param table_name
     */
    public BaseUserDao(Context context, String create_table, String table_name)
    {
        super(context, DB_NAME, create_table, table_name);
    }
    
}

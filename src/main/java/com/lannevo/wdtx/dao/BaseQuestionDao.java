/*
 * Base for DAOs over the question database: both constructors fix the file name worlddatabase.db3
 * and hand it to BaseDao with the subclass's table name, the shorter one passing null as the
 * create-table statement.
 */
package com.lannevo.wdtx.dao;

import android.content.Context;

import com.lannevo.game.frame.dao.BaseDao;

public abstract class BaseQuestionDao extends BaseDao
{
    private static final String DB_NAME = "worlddatabase.db3";
    
    /**
     * @param context
     * @param table_name
     */
    public BaseQuestionDao(Context context, String table_name)
    {
        this(context, null, table_name);
    }

    /**
     * @param context
     * @param create_table
     * @param table_name
     */
    public BaseQuestionDao(Context context, String create_table, String table_name)
    {
        super(context, DB_NAME, create_table, table_name);
    }
}

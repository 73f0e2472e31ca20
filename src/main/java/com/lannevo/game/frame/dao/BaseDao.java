/*
 * Gives insert, delete, update and query on one table of an SQLite database. Before the database
 * is opened, a bundled copy is written from the app's assets into a fixed directory if no file
 * with that name exists there yet. Each instance is bound to one table name. The constructor runs
 * the copy, then opens a writable handle through an inner open helper, which runs the optional
 * create statement only when SQLite creates the database fresh. Each write reports success as a
 * positive row id or row count.
 */
package com.lannevo.game.frame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannevo.game.frame.util.FileCopyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDao implements IDao {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_PATH="/data/data/cn.wd/databases";
	private DatabaseHelper dbHelper;
	protected SQLiteDatabase db;
	private String table_name;
	public BaseDao(Context context, String db_name, String table_name) {
		this(context, db_name, null, table_name);
	}
	public BaseDao(Context context, String db_name, String create_table,
			String table_name) {
		// The copy runs before the helper opens the database; a failed copy is only printed, and
		// opening still goes ahead.
		copyDatabase(context,db_name);
		dbHelper = new DatabaseHelper(context, db_name, create_table);
		db = dbHelper.getWritableDatabase();
		this.table_name = table_name;
	}
	// copies the bundled database (stored in assets as .gif) on first use
	private void copyDatabase(Context context,String db_name){
		try {
			File dir = new File(DATABASE_PATH);
			if (!dir.exists()){
				dir.mkdirs();
			}
			String db_path=DATABASE_PATH+"/"+db_name;
			File database = new File(db_path);
			if (!database.exists()){
				// The asset name is the database name with .db3 replaced, e.g. game.db3 opens
				// game.gif; a name without .db3 is opened unchanged.
				InputStream in=context.getResources().getAssets().open(db_name.replace(".db3", ".gif"));
				FileOutputStream out=new FileOutputStream(db_path);
				FileCopyUtils.copy(in, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean insert(ContentValues cv) {
		// The second argument names the column SQLite sets to NULL when cv is empty; insert
		// returns -1 on failure, so a positive value means a row was added.
		return db.insert(table_name, "空", cv) > 0;
	}
	@Override
	public boolean delete(String condition, String[] conditionArgs) {
		// True only when at least one row matched; a null condition deletes every row of the
		// table.
		return db.delete(table_name, condition, conditionArgs) > 0;
	}
	@Override
	public boolean update(ContentValues cv, String condition,
			String[] conditionArgs) {
		return db.update(table_name, cv, condition, conditionArgs) > 0;
	}
	@Override
	public Cursor select(String[] columns, String condition, String[] conditionArgs) {
		// The returned cursor is the caller's to close.
		return db.query(table_name, columns, condition, conditionArgs,
				null, null, null);
	}
	@Override
	public void close() {
		dbHelper.close();
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		private String create_table;
		private DatabaseHelper(Context context, String db_name,
				String create_table) {
			super(context, db_name, null, DATABASE_VERSION);
			this.create_table = create_table;
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// With a null statement, a newly created database gets no tables from here.
			if (create_table != null)
				db.execSQL(create_table);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

/*
 * Declares table access: three writes that report success as a boolean, a query returning a
 * cursor, and close.
 */
package com.lannevo.game.frame.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDao {
	boolean insert(ContentValues cv);
	boolean delete(String condition,String[] conditionArgs);
	boolean update(ContentValues cv,String condition,String[] conditionArgs);
	Cursor select(String[] columns,String selection,String[] selectionArg);
	void close();
}

/*
 * Wraps the private SharedPreferences file "TestResult" with typed read and save methods. Each
 * read fetches the file again from the stored context and falls back to 0, "", false or 0f for a
 * missing key. Each save writes through the field set in the constructor and commits
 * synchronously.
 */
package com.lannevo.wdtx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的数据的辅助类，帮助保存以下类型：int, String, long, float, boolean;
 * 
 * 
 */
public class CustomPreferences {
	public SharedPreferences sharedPreferences;// 声明对象
	Context context;// 上下文

	public CustomPreferences(Context context) {// 初始化
		this.context = context;
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(
					"TestResult", Context.MODE_PRIVATE);
		}
	}

	// 读取数据各种用法
	public int readInt(String str) {
		// Because a missing key reads as 0, callers such as AchievementUtil treat 0 as unset.
		SharedPreferences sp = context.getSharedPreferences(
				"TestResult", Context.MODE_PRIVATE);
		return sp.getInt(str, 0);
	}

	public long readLong(String str) {
		SharedPreferences sp = context.getSharedPreferences(
				"TestResult", Context.MODE_PRIVATE);
		return sp.getLong(str, 0);
	}

	public String readString(String str) {
		SharedPreferences sp = context.getSharedPreferences(
				"TestResult", Context.MODE_PRIVATE);
		return sp.getString(str, "");
	}

	/**
	 * Returns a boxed Boolean, with false for an unset key.
	 */
	public Boolean readBoolean(String str) {
		SharedPreferences sp = context.getSharedPreferences(
				"TestResult", Context.MODE_PRIVATE);
		return sp.getBoolean(str, false);
	}

	public float readFloat(String str) {
		SharedPreferences sp = context.getSharedPreferences(
				"TestResult", Context.MODE_PRIVATE);
		return sp.getFloat(str, 0);
	}

	// 保存数据各种用法
	public void save(String name, int value) {
		// commit writes to storage before returning, so a read right after a save sees the new
		// value.
		sharedPreferences.edit().putInt(name, value).commit();
	}

	public void save(String name, Long value) {
		sharedPreferences.edit().putLong(name, value).commit();
	}

	public void save(String name, String value) {
		sharedPreferences.edit().putString(name, value).commit();
	}

	public void save(String name, Boolean value) {
		sharedPreferences.edit().putBoolean(name, value).commit();
	}

	public void save(String name, Float value) {
		sharedPreferences.edit().putFloat(name, value).commit();
	}

}

/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.lannevo.game.frame.util;

public final class StringUtil {
	public static boolean isEmpty(String str){
		return str==null||str.trim().equals("");
	}
}

/*
 * Holds one list of activities shared by all users of the interface, and declares a method to
 * finish them all.
 */
package com.lannevo.game.frame.activity;

import android.app.Activity;

import java.util.ArrayList;

public interface ActivityManager {
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public void finishAll();
}

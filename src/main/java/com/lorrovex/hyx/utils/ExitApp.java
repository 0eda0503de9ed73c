/*
 * Keeps one process-wide list of activities, appended to through addActivity on the shared
 * instance. Adding the same activity twice stores it twice.
 */
package com.lorrovex.hyx.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面
 */
public class ExitApp {
	private static ExitApp instance = new ExitApp();
	private List<Activity> activityList = new ArrayList<Activity>();

	public static ExitApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}

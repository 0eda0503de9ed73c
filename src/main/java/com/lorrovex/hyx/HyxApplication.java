/*
 * Keeps the application Context in a static field when the process starts, for code that holds no
 * Context.
 */
package com.lorrovex.hyx;

import android.app.Application;
import android.content.Context;

/**
 * 应用本身：保存应用的 Context，供没有 Context 的工具类使用（本地数据库放在应用私有目录下）
 */
public class HyxApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}

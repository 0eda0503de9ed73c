/*
 * Reads the screen size in pixels from the resources' display metrics, and sets a view's height in
 * pixels.
 */
package com.lorrovex.hyx.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 设置控件的高度
	 */
	public static void setlayoutsize(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view not yet in a parent has no layout params, so it gets new ones with match-parent
		// width.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		// Setting the params again, even when they were changed in place, makes the view lay out
		// with the new height.
		view.setLayoutParams(lp);
	}
}

/*
 * A ListView with no behaviour of its own: each of its three constructors only hands its arguments
 * to the matching ListView constructor.
 */
package com.lorrovex.hyx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 信息列表
 */
public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

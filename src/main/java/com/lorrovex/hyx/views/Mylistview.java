/*
 * A ListView with no behaviour of its own: each of its three constructors only passes its
 * arguments to the matching ListView constructor.
 */
package com.lorrovex.hyx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 信息列表
 */
public class Mylistview extends ListView {

	public Mylistview(Context context) {
		super(context);
	}

	public Mylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mylistview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

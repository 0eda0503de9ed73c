/*
 * A GridView meant to sit inside a ScrollView: each measure pass swaps the height spec for a very
 * large AT_MOST bound, so the grid reports the full height of all its rows instead of scrolling
 * itself.
 */
package com.lorrovex.hyx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView，显示全部行
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，所有行一次量出
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is MAX_VALUE shifted right by two because a MeasureSpec keeps its mode in the
		// top two bits, and a larger size would spill into the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}

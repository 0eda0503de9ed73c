/*
 * Inherits all behaviour from LocationAdapter and only passes its arguments through.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;

import com.lorrovex.hyx.bean.LocalInformation;

import java.util.List;

/**
 * 班级课表：班级名称列表（与 LocationAdapter 相同的名称列表）
 */
public class PushClassAdapter extends LocationAdapter {
	public PushClassAdapter(List<LocalInformation> list, Context context) {
		super(list, context);
	}
}

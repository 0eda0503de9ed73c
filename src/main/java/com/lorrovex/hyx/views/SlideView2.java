/*
 * A SlideView for a plain list: after a successful delete it removes this row's entry list from
 * the collection behind the adapter and refreshes the adapter, instead of clearing and hiding the
 * row; func and mListView are only stored.
 */
package com.lorrovex.hyx.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionInformation;

import java.util.List;

/**
 * SlideView，删除成功后把这一行从适配器的集合中移除并刷新列表
 */
public class SlideView2 extends SlideView {
	FunctionInformation func;
	BaseAdapter adapter;
	List<List<DataConstructor>> alllist;
	Mylistview mListView;

	public SlideView2(Context context, Resources res, View childLayout,
			List<DataConstructor> list, String tabname, FunctionInformation func,
			BaseAdapter adapter, List<List<DataConstructor>> alllist,
			Mylistview mListView) {
		super(context, res, childLayout, list, tabname);
		this.func = func;
		this.adapter = adapter;
		this.alllist = alllist;
		this.mListView = mListView;
	}

	@Override
	protected void deleted() {
		// List.remove(Object) removes the first element equal to list, comparing the lists element
		// by element.
		alllist.remove(list);
		adapter.notifyDataSetChanged();
	}

}

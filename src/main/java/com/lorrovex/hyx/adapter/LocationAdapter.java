/*
 * Binds each LocalInformation's name to a one-text row, recycling rows through a viewtag holder
 * kept as the view's tag.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.LocalInformation;

import java.util.List;

/**
 * 机构/人员名称列表
 */
public class LocationAdapter extends BaseAdapter {
	List<LocalInformation> list;
	Context context;
	LayoutInflater inflater;

	public LocationAdapter(List<LocalInformation> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Inflates and finds the text view only for a new row; a recycled row keeps its holder and
		// is only given new text.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.location_item, null);
			viewtag tag = new viewtag();
			tag.text = (TextView) itemView.findViewById(R.id.location_item_name);
			itemView.setTag(tag);
		}
		viewtag holder = (viewtag) itemView.getTag();
		holder.text.setText(list.get(position).getName());
		return itemView;
	}

	class viewtag {
		TextView text;
	}
}

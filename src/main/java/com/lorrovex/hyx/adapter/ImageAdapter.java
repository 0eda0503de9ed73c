/*
 * Shows LocalInformation names as labels. Every label gets the normal background except the last,
 * which gets the pressed background.
 */
package com.lorrovex.hyx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.LocalInformation;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	List<LocalInformation> list;
	LayoutInflater inflate;

	public ImageAdapter(Context c, List<LocalInformation> list) {
		mContext = c;
		this.list = list;
		inflate = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		viewtag tag = new viewtag();
		if (view == null) {
			view = inflate.inflate(R.layout.horizon_item_layout, null);

			tag.textview = (TextView) view.findViewById(R.id.hor_item_textview);
			view.setTag(tag);
		}
		viewtag holder = (viewtag) view.getTag();
		holder.textview.setText(list.get(position).getName());
		// Reset on each bind so a reused view that was last shown as the final item loses the
		// pressed background.
		view.setBackgroundResource(R.drawable.lable_normal);
		// With three items, only position 2 is drawn pressed; an empty list binds no rows.
		if (position == list.size() - 1) {
			view.setBackgroundResource(R.drawable.lable_press);
		}
		return view;
	}

	class viewtag {
		TextView textview;
	}
}

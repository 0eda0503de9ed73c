/*
 * Shows a flat list of DataConstructor cells as label and value rows: the label is the cell's text
 * followed by a colon, and the value is the cell's value. Row views are recycled through a Viewtag
 * kept in each view's tag.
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
import com.lorrovex.hyx.bean.DataConstructor;

import java.util.List;

@SuppressLint("InflateParams")
public class StudentDateilAdapter extends BaseAdapter {

	Context context;
	List<DataConstructor> list;
	LayoutInflater inflater;
		public StudentDateilAdapter(Context context,List<DataConstructor> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A Viewtag is made on every call but stored only when a new view is inflated; a recycled
		// view uses the one already in its tag.
		Viewtag viewtag = new Viewtag();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.studentmore_listview_item, null);
			viewtag.left = (TextView) convertView.findViewById(R.id.studentmore_listitem_left);
			viewtag.right = (TextView) convertView.findViewById(R.id.studentmore_listitem_right);
			convertView.setTag(viewtag);
		}
	   final Viewtag holder = (Viewtag)convertView.getTag();
	  DataConstructor data = list.get(position);
	  // A cell with text Name and value Ann shows "Name:" on the left and "Ann" on the right.
	  holder.left.setText(data.getText()+":");
	  holder.right.setText(data.getValue());
		return convertView;
	}
     
	class Viewtag{
		TextView left;
		TextView right;
	}
}

/*
 * Binds a list of FunctionInformation to grid cells, each showing an icon and a function name.
 * DataUtil.geticon picks the icon resource from the item's icon id and the iconType given to the
 * constructor, so every cell uses the same icon style. Cells are recycled through a viewholder
 * kept in the view's tag.
 */
package com.lorrovex.hyx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ScreenUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class MyGridAdapter extends BaseAdapter {

	private Context mContext;
	List<FunctionInformation> list;
	/**
	 * Passed unchanged to DataUtil.geticon for every cell.
	 */
	String iconType;


	public MyGridAdapter(Context mContext, List<FunctionInformation> list,String iconType) {
		this.mContext = mContext;
		this.list = list;
		this.iconType = iconType;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return  list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated view gets the holder and the WRAP_CONTENT layout params; a
		// recycled view keeps both from its first inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);
			viewholder vh = new viewholder();
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_item);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_item);
			 ScreenUtils.getScreenHeight(mContext);
			 AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			 convertView.setLayoutParams(p);
			convertView.setTag(vh);
		} 
			// Runs for new and recycled views alike, so every cell is rebound to the item at
			// position.
			viewholder vh = (viewholder)convertView.getTag();
			FunctionInformation func = list.get(position);
			vh.iv.setImageResource(DataUtil.geticon(func.getIconID(),iconType));
			vh.tv.setText(func.getFuncName());
		return convertView;
	}
	class viewholder {
		ImageView iv;
		TextView tv;

	}
}

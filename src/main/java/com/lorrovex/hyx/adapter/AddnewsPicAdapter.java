/*
 * Shows the picked pictures as image rows with a cancel button and works on the caller's list
 * directly. Tapping a picture puts its bitmap in DataUtil.bigpic and opens BigpicActivity. Tapping
 * cancel moves the item into DataUtil.pic, removes it from the list and redraws.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.BigpicActivity;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.utils.DataUtil;

import java.util.List;

public class AddnewsPicAdapter extends BaseAdapter {
	List<PicInformation> list;
	Context context;
	LayoutInflater inflater;

	public AddnewsPicAdapter(List<PicInformation> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag = new ViewTag();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.addnews_listview_item_layout,
					null);
			tag.pic = (ImageView) convertView
					.findViewById(R.id.addnews_item_imageview);
			tag.cance = (ImageView) convertView.findViewById(R.id.addnews_cance);
			convertView.setTag(tag);
		}
		ViewTag holder = (ViewTag) convertView.getTag();
		holder.pic.setImageBitmap(list.get(position).getBitmap());
		// The listeners are replaced on every bind, so each one captures the position of the item
		// the row shows now.
		holder.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //查看大图
				DataUtil.bigpic=list.get(position).getBitmap();
				Intent inte=new Intent(context,BigpicActivity.class);
				context.startActivity(inte);
			}
		});
		holder.cance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除图片
				DataUtil.pic.add(list.get(position));
				// remove(Object) drops the first element equal to this item, and the caller's list
				// shrinks too because it is the same object.
				list.remove(list.get(position));
				// Redrawing rebinds every row, so the remaining rows get listeners with their new
				// positions.
				AddnewsPicAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewTag {
		ImageView pic;
		ImageView cance;
	}
}

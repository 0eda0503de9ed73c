/*
 * Binds a list of Group items to rows that hold a name label and a check box, and reuses inflated
 * rows through a tag holder. Clicking a check box flips that item's checked state, redraws the
 * list and passes the item with "1" to the hosting AchieveMentActivity, so the adapter only works
 * when its context is that activity.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.AchieveMentActivity;
import com.lorrovex.hyx.bean.Group;

import java.util.List;

public class AchievementLeftAdapter extends BaseAdapter {
	List<Group> list;
	Context context;
	LayoutInflater inflater;

	public AchievementLeftAdapter(List<Group> list, Context context) {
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
		// A fresh holder is built on every call but is stored only when a row is inflated; a
		// reused row keeps the holder from its first inflation.
		MyViewTag tag = new MyViewTag();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_item, null);
			tag.name = (TextView) convertView.findViewById(R.id.groupText);
			tag.checkbox = (CheckBox) convertView.findViewById(R.id.groupCheckBox);
			convertView.setTag(tag);
		}
		MyViewTag holder = (MyViewTag) convertView.getTag();

		holder.name.setText(list.get(position).getName());
		// Visibility and checked state are set from the item on every bind, because a reused row
		// still shows the previous item's values.
		if (list.get(position).getIsshow()) {
			holder.checkbox.setVisibility(View.VISIBLE);
		}else{
			holder.checkbox.setVisibility(View.GONE);
		}
		holder.checkbox.setChecked(list.get(position).isChecked());
		
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(position).changeChecked();
				AchievementLeftAdapter.this.notifyDataSetChanged();
				((AchieveMentActivity)context).reFlashGridView(list.get(position),"1");
			}
		});
	
		// Reset to white first so that a reused row which showed a prtid "1" item does not keep
		// the highlight.
		holder.name.setBackgroundResource(R.color.white);
		if(list.get(position).getPrtid().equals("1"))
		{
			holder.name.setBackgroundResource(R.color.like);
		}
		
		return convertView;
	}

	class MyViewTag {
		TextView name;
		CheckBox checkbox;
	}

}

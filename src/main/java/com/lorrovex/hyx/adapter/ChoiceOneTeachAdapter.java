/*
 * Lists LocalInformation names, each row with a separate "choose" view whose click passes that
 * entry to ChoiceOneTeachJG.getcheck. Rows are recycled through a viewtag holder kept as the
 * view's tag.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.ChoiceOneTeachJG;
import com.lorrovex.hyx.bean.LocalInformation;

import java.util.List;

/**
 * 机构列表：点名称进入下级，点“选择”把该机构交给ChoiceOneTeachJG.getcheck
 */
public class ChoiceOneTeachAdapter extends BaseAdapter {
	List<LocalInformation> list;
	Context context;
	LayoutInflater inflater;

	public ChoiceOneTeachAdapter(List<LocalInformation> list, Context context) {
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
	public View getView(final int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			// Inflates and looks up the views only for a new row; recycled rows reuse their stored
			// holder.
			itemView = inflater.inflate(R.layout.choice_one_teach_item, null);
			viewtag tag = new viewtag();
			tag.text = (TextView) itemView.findViewById(R.id.choice_one_teach_name);
			tag.choose = (TextView) itemView.findViewById(R.id.choice_one_teach_choose);
			itemView.setTag(tag);
		}
		viewtag holder = (viewtag) itemView.getTag();
		holder.text.setText(list.get(position).getName());
		// The listener is replaced on each bind so a recycled row always refers to its current
		// position.
		holder.choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//选中该机构
				((ChoiceOneTeachJG) context).getcheck(list.get(position));
			}
		});
		return itemView;
	}

	class viewtag {
		TextView text;
		TextView choose;
	}
}

/*
 * Lists LocalInformation items as text rows with a visible check box that mirrors each item's
 * check flag. A click flips the flag, hands the item to ChoicecheckActivity.reflshcheck, then
 * redraws, so the context must be that activity or the cast fails.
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
import com.lorrovex.hyx.activity.ChoicecheckActivity;
import com.lorrovex.hyx.bean.LocalInformation;

import java.util.List;

public class CheckLocationAdapter extends BaseAdapter {
	List<LocalInformation> list;
	Context context;
	LayoutInflater inflater;

	public CheckLocationAdapter(List<LocalInformation> list, Context context) {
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
	public View getView(final int position, View itemView, ViewGroup parent) {
		 if(itemView==null){
			 itemView=inflater.inflate(R.layout.archives_child, null);
			 viewtag tag=new viewtag();
			 tag.text=(TextView) itemView.findViewById(R.id.childto);
			 tag.check=(CheckBox) itemView.findViewById(R.id.check);
			 // Made visible once at inflation; every row from this adapter shows the box, so
			 // reused rows need no reset.
			 tag.check.setVisibility(View.VISIBLE);
			 itemView.setTag(tag);
		 }
		 viewtag holder=(viewtag) itemView.getTag();
		 holder.text.setText(list.get(position).getName());
		 // Set from the item on each bind because a reused row otherwise keeps the previous item's
		 // checked state.
		 holder.check.setChecked(list.get(position).getCheck());
		 holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择检查位置
				list.get(position).setCheck(!list.get(position).getCheck());
				((ChoicecheckActivity)context).reflshcheck(list.get(position));//刷新检查位置
				
				// The flag is flipped before the activity is told, so reflshcheck already sees the
				// new state.
				CheckLocationAdapter.this.notifyDataSetChanged();
			}
		});
	
		return itemView;
		
	}

	class viewtag{
		TextView text;
		CheckBox check;
	}
}

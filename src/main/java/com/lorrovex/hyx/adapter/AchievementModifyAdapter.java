/*
 * Shows one editable row per record in listkm, titled by the record's "A01004" value and prefilled
 * with the "A03007" value of a listvalue record whose "A03006Text" field matches that title. Each
 * row's text changes go into the shared DataUtil.edit list as a Group. The Group's id is the value
 * of the record's first field and its name is the typed text. Each bind detaches the row's
 * previous watcher, fills the text, then attaches a new watcher, so the filling done here is never
 * recorded.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.Group;
import com.lorrovex.hyx.utils.DataUtil;

import java.util.List;

public class AchievementModifyAdapter extends BaseAdapter {
	List<List<DataConstructor>> listkm;
	List<List<DataConstructor>> listvalue;
	Context context;
	LayoutInflater inflater;
	private int selectIndex = -1;
	private int currentSelection = 0;

	public AchievementModifyAdapter(List<List<DataConstructor>> listkm,
			List<List<DataConstructor>> listvalue, Context context) {
		this.listkm = listkm;
		this.context = context;
		this.listvalue = listvalue;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listkm == null ? 0 : listkm.size();
	}

	@Override
	public Object getItem(int position) {
		return listkm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewT tag = new ViewT();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.am_modify_item_layout, null);
			tag.name = (TextView) convertView
					.findViewById(R.id.am_modify_item_textview);
			tag.value = (EditText) convertView
					.findViewById(R.id.am_modify_item_editview);
			convertView.setTag(tag);
		}
		ViewT holder = (ViewT) convertView.getTag();
		// A reused row drops the watcher of the row it showed before, so neither the text set below
		// nor later typing is stored under that row's id.
		holder.value.removeTextChangedListener(holder.watcher);
		for (int i = 0; i < listkm.get(position).size(); i++) {
			if (listkm.get(position).get(i).getId().equals("A01004")) {
				holder.name.setText(listkm.get(position).get(i).getValue());
			}
		}
		// Cleared before the lookup so a reused row never keeps another record's text when nothing
		// matches.
		holder.value.setText("");
		if (listvalue != null) {
			// matchIndex stays -1 when no record matches, and the edit text stays empty. When several
			// records match, the last matching index is used.
			int matchIndex = -1;
			for (int i = 0; i < listvalue.size(); i++) {
				for (int j = 0; j < listvalue.get(i).size(); j++) {
					if (listvalue.get(i).get(j).getId().equals("A03006Text")&&listvalue.get(i).get(j).getValue()
											.equals(holder.name.getText())) {
						matchIndex = i;
					}
				}
			}
			if (matchIndex != -1) {
				for (int i = 0; i < listvalue.get(matchIndex).size(); i++) {
					// If the matched record has several "A03007" fields, the last one's value is
					// shown.
					if (listvalue.get(matchIndex).get(i).getId().equals("A03007")) {
						holder.value.setText(listvalue.get(matchIndex).get(i)
								.getValue());
					}
				}

			}
		}
		holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Group group = new Group();
				// The record must have at least one field, because its first value keys this row's
				// edits.
				group.setId(listkm.get(position).get(0).getValue());
				group.setName(s.toString());
				// Entries with this id are dropped before the new Group is added, so the newest
				// text replaces older text for the row.
				for (int i = 0; i < DataUtil.edit.size(); i++) {
					if (DataUtil.edit.get(i).getId().equals(group.getId())) {
						DataUtil.edit.remove(i);
					}

				}
				DataUtil.edit.add(group);
			}
		};
		holder.value.addTextChangedListener(holder.watcher);

		return convertView;
	}

	class ViewT {
		TextView name;
		EditText value;
		/**
		 * Kept so the next bind of this row can detach it before refilling the text.
		 */
		TextWatcher watcher;
	}

}

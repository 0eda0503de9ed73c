/*
 * Shows the checkable locations passed in "list". checklist mirrors the checked items: it is
 * seeded from the incoming check flags and then kept up to date through reflshcheck.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.CheckLocationAdapter;
import com.lorrovex.hyx.bean.LocalInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择检查位置（多选）
 */
public class ChoicecheckActivity extends Activity {
	ListView listview;
	CheckLocationAdapter adapter;
	List<LocalInformation> list; // 可选的位置
	List<LocalInformation> checklist = new ArrayList<LocalInformation>(); // 选中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicecheck_layout);
		// A missing extra becomes an empty list, so the loop and the adapter never receive null.
		list = getIntent().getParcelableArrayListExtra("list");
		if (list == null) {
			list = new ArrayList<LocalInformation>();
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCheck()) {
				checklist.add(list.get(i));
			}
		}
		listview = (ListView) findViewById(R.id.choicecheck_listview);
		adapter = new CheckLocationAdapter(list, this);
		listview.setAdapter(adapter);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新选中的检查位置
	 */
	public void reflshcheck(LocalInformation infor) {
		// The contains test stops an item that is reported as checked twice from being added
		// twice. Removing an item that is not in the list changes nothing. Both steps use
		// LocalInformation's equals.
		if (infor.getCheck()) {
			if (!checklist.contains(infor)) {
				checklist.add(infor);
			}
		} else {
			checklist.remove(infor);
		}
	}
}

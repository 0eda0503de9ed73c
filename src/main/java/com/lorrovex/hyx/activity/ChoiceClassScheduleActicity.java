/*
 * Shows one class's schedule: the title comes from the "name" extra, and
 * QueryPushFragment.getschedule fills the list, filtering on field A01003 with the class code from
 * the "key" extra.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.fragment.QueryPushFragment;

/**
 * 班级的课表
 */
public class ChoiceClassScheduleActicity extends Activity {
	private FunctionInformation func;
	private String key;//班级的编码
	private String name;//班级名称
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_class_schedule_layout);
		Intent intent = getIntent();
		func = intent.getParcelableExtra("func");
		key = intent.getStringExtra("key");
		name = intent.getStringExtra("name");
		((TextView) findViewById(R.id.head_title)).setText(name);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.class_schedule_listview);
		// This activity keeps no data of its own; the query and the list contents are left
		// entirely to getschedule.
		QueryPushFragment.getschedule(this, func, "A01003", key, listview);
	}
}

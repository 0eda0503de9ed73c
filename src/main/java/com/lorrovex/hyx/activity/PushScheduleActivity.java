/*
 * Shows three schedule pages under a header titled from the FunctionInformation passed as the
 * "func" extra. One shared click listener either closes the activity from the back button or maps
 * the clicked tab to its index in tabs. showtab then highlights that tab and swaps a newly built
 * page into push_content. The first page is shown on creation.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.fragment.PushClassFragment;
import com.lorrovex.hyx.fragment.PushMyClassFragmnet;
import com.lorrovex.hyx.fragment.QueryPushFragment;

/**
 * 课表管理：班级课表、我的班级、课表查询
 */
public class PushScheduleActivity extends Activity {
	/**
	 * Passed unchanged to whichever page fragment showtab builds.
	 */
	private FunctionInformation func;
	/**
	 * The array order sets each tab's index (0 class, 1 my class, 2 query) and must match the
	 * fragments array in showtab.
	 */
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_schedule_layout);
		func = getIntent().getParcelableExtra("func");
		((TextView) findViewById(R.id.head_title)).setText(func.getFuncName());
		findViewById(R.id.head_back).setOnClickListener(listener);
		tabs = new TextView[] { (TextView) findViewById(R.id.push_tab_class),
				(TextView) findViewById(R.id.push_tab_myclass),
				(TextView) findViewById(R.id.push_tab_query) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(listener);
		}
		showtab(0);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.head_back) {
				finish();
				return;
			}
			// Compares by identity against each tab, so a click on any other view does nothing.
			for (int i = 0; i < tabs.length; i++) {
				if (tabs[i] == v) {
					showtab(i);
				}
			}
		}
	};

	private void showtab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the selected index gets the highlight colour and all others are reset to white,
			// so exactly one tab looks active.
			tabs[i].setBackgroundResource(i == index ? R.color.like : R.color.white);
		}
		// 每个页面都会替换 ConstParas.handler，所以同时只显示一个；页面的状态（如我的班级的路径）
		// 只在第一次建立视图时设置，所以每次显示一个新的页面
		Fragment[] fragments = { new PushClassFragment(func),
				new PushMyClassFragmnet(func), new QueryPushFragment(func) };
		// replace removes the page already in push_content before adding the new one.
		getFragmentManager().beginTransaction()
				.replace(R.id.push_content, fragments[index]).commit();
	}
}

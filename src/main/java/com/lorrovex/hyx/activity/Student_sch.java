/*
 * Shows a picture carousel and a title/introduction list for one function's records, loaded by two
 * chained background queries. init asks the enterprise's SYSFieldS table for the configured
 * fields. Its handler keeps them in stulist and stufields, then calls getdata, which selects the
 * function's own table where JHXKEYG is "0", ordered by JHXKEYC. backOnUI turns each row into a
 * list entry and collects image columns for the carousel. Each step replaces the shared
 * ConstParas.handler before starting its request, and one progress dialog spans both queries.
 */
package com.lorrovex.hyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.DynamicInformation;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.ViewpagerUtils;
import com.lorrovex.hyx.views.CycleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 学校风貌：图片轮播，下面是标题和介绍
 */
public class Student_sch extends BaseActivity {
	/**
	 * Read from the "func" intent extra; its keys build tablename and the field query.
	 */
	FunctionInformation func; // 功能对象
	CycleViewPager cycleViewPager; // 头部滚动焦点图
	List<DynamicInformation> cyclist; // 图片集合
	/**
	 * One map per row, keyed "title" and "info" as bound by the SimpleAdapter.
	 */
	List<Map<String, Object>> list; // 标题和介绍
	ListView listview;
	/**
	 * Field definitions from the first query; ParsonData.resovleJson needs them to read the second
	 * query's rows.
	 */
	List<FieldModel> stulist;
	/**
	 * Columns to select in getdata, derived from the field rows.
	 */
	SelectFields[] stufields;
	/**
	 * Filled in onCreate and used by getdata.
	 */
	String tablename = "";
	MyProgressDialog md = new MyProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with ExitApp before the activity's own setup runs.
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_sch_layout);
		Intent intent = getIntent();
		func = intent.getParcelableExtra("func");
		// For example enterprise "E1", unit "U", lib "L" and tabre "T" give "USRE1EXTULT".
		tablename = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey() + func.getLibKey()
				+ func.getTabreKey();
		((TextView) findViewById(R.id.head_title)).setText(func.getFuncName());
		ImageView img_back = (ImageView) findViewById(R.id.head_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.student_sch_listview);
		// The carousel is a fragment declared in the layout and found through the support fragment
		// manager.
		cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.student_sch_cyc);
		init();
	}

	/**
	 * 获取配置的字段
	 */
	private void init() {
		md.showProgressDialog("", "正在获取数据...", this);
		// Set before startThread so the reply reaches this handler; what 1000 means success, and
		// any other code carries a message in obj.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						// Any exception while reading the fields ends the flow with a toast and
						// getdata is never called, so the dialog must be hidden here.
						stulist = ParsonData.resultLocation2Field(msg);
						stufields = ConstMethod.genGetFields(json);
					} catch (Exception e) {
						md.hideProgressDialog();
						toast("暂无学校风貌");
						return;
					}
					// Runs only after stulist and stufields are set, because getdata builds its
					// request from stufields.
					getdata();
				} else {
					md.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
		SelectFields[] fields = ConstMethod.genShowFields(func.getUnitKey(), func.getTabreKey());
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS", "",
				"FieldID", "ASC", fields);
	}

	/**
	 * 获取学校风貌
	 */
	public void getdata() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is hidden on every reply to the second query, whether it succeeded or
				// not.
				md.hideProgressDialog();
				if (msg.what == 1000) {
					List<List<DataConstructor>> datalist;
					try {
						datalist = ParsonData.resovleJson(msg, stulist);
					} catch (Exception e) {
						toast("暂无学校风貌");
						return;
					}
					backOnUI(datalist);
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		// Appends the condition JHXKEYG = "0" (type "C", IsKey "true") to the selected fields.
		SelectFields[] fields = ConstMethod.addkeys(stufields,
				new SelectFields("JHXKEYG", "0", "C", "true", "="));
		DataUtil.startThread("select", tablename, "", "JHXKEYC", "ASC", fields);
	}

	public void backOnUI(List<List<DataConstructor>> datalist) {
		cyclist = new ArrayList<DynamicInformation>();
		list = new ArrayList<Map<String, Object>>();
		// Each row adds one map even if it has no title or introduction column, so the list has
		// exactly as many entries as rows.
		for (int i = 0; i < datalist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int j = 0; j < datalist.get(i).size(); j++) {
				DataConstructor data = datalist.get(i).get(j);
				// A01001 columns go to the carousel, A01004 to the title and A01012 to the
				// introduction; any other column is ignored.
				if (data.getId().equals("A01001")) {
					// 图片
					DynamicInformation dymic = new DynamicInformation();
					// The stored value is appended to a fixed base path to form the image address.
					dymic.setUri("http://media.example/DataImages/" + data.getValue());
					cyclist.add(dymic);
				} else if (data.getId().equals("A01004")) {
					// 标题
					map.put("title", data.getValue());
				} else if (data.getId().equals("A01012")) {
					// 介绍
					map.put("info", data.getValue());
				}
			}
			list.add(map);
		}
		listview.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// The carousel is set up only when at least one image column was found.
		if (cyclist.size() > 0) {
			ViewpagerUtils viewUtil = new ViewpagerUtils();
			viewUtil.initialize(cycleViewPager, cyclist, this, true);
		}
	}


	public void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows the people of one class, given as the "infor" extra, in a grid, for the archive type given
 * in "type". It first fetches the fields configured for that type on A01. It then queries the
 * unit's A01 table for rows belonging to that class. Each step stores its reply handler in
 * ConstParas.handler before it starts its request. Only JSDA rows open a detail screen when
 * tapped.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.XSDAAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 一个班级（单位）下的学生或教师列表
 */
public class LoadInforListActivity extends Activity {
	private ImageView back;
	private TextView title;
	private GridView gridview;
	private XSDAAdapter adapter;
	private List<List<DataConstructor>> datalist;
	private List<FieldModel> stulist; // 配置的字段
	private SelectFields[] stufields; // 查询的字段
	private LocalInformation infor; // 选中的班级
	private String type; // XSDA 学生档案 JSDA 教师档案
	private FunctionInformation func;
	private Intent intent;
	private Context context;
	MyProgressDialog md = new MyProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with ExitApp before super.onCreate runs.
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadinforlist_layout);
		intent = getIntent();
		// infor, type and func must all be present: initview reads infor's name, and initdata uses
		// type and func.
		infor = intent.getParcelableExtra("infor");
		type = intent.getStringExtra("type");
		func = intent.getParcelableExtra("func");
		context = this;
		initview();
		initdata();
	}

	private void initview() {
		back = (ImageView) findViewById(R.id.head_back);
		title = (TextView) findViewById(R.id.head_title);
		gridview = (GridView) findViewById(R.id.loadinfor_gridview);
		title.setText(infor.getName());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview.setOnItemClickListener(listener);
	}

	/**
	 * 教师档案点击进入详细信息
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Putting the literal first means a null type simply skips the tap.
			if ("JSDA".equals(type)) {
				List<DataConstructor> data = (List<DataConstructor>) parent.getItemAtPosition(position);
				Intent mintent = new Intent(context, StudentDeailJSActivity.class);
				// This cast needs each row list to be an ArrayList.
				mintent.putParcelableArrayListExtra("data", (ArrayList<DataConstructor>) data);
				startActivity(mintent);
			}
		}
	};

	/**
	 * 获取A01表配置的字段
	 */
	private void initdata() {
		// The dialog opens once here and stays up through getdata; it is hidden at a failure or at
		// the final reply.
		md.showProgressDialog("", "正在获取数据...", context);
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						stulist = ParsonData.resultLocation2Field(msg);
						stufields = ConstMethod.genGetFields(json);
					} catch (Exception e) {
						md.hideProgressDialog();
						toast("没有配置字段");
						return;
					}
					// getdata is called outside the try, so errors raised while starting it are
					// not reported as missing fields.
					getdata();
				} else {
					md.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
		SelectFields[] fields = ConstMethod.genShowFields(type, "A01");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS", "",
				"FieldID", "ASC", fields);
	}

	/**
	 * 获取班级下的人员
	 */
	public void getdata() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				if (msg.what == 1000) {
					try {
						// On a parse failure an empty list is used and "no data" is shown, and the
						// adapter is still set so the grid is cleared.
						datalist = ParsonData.resovleJson(msg, stulist);
					} catch (Exception e) {
						datalist = new ArrayList<List<DataConstructor>>();
						toast("暂无数据");
					}
					adapter = new XSDAAdapter(context, datalist);
					gridview.setAdapter(adapter);
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		// Example: enterprise "E1", unit "U1" and lib "L1" give "USRE1EXTU1L1A01".
		String tablename = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()
				+ func.getLibKey() + "A01";
		// Rows must have A01003 equal to the class's code_allid and JHXKEYG equal to "0"; they are
		// sorted by A01004 ascending.
		SelectFields[] fields = ConstMethod.addkeys(stufields,
				new SelectFields("A01003", infor.getCode_allid(), "C", "true", "="),
				new SelectFields("JHXKEYG", "0", "C", "true", "="));
		DataUtil.startThread("select", tablename, "", "A01004", "ASC", fields);
	}


	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}

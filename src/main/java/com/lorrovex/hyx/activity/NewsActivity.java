/*
 * Lists news rows from the function's table in one of two lists, chosen by the "type" extra. An
 * empty type shows the user's own rows in mylistview through MynewsAdapter. Any other type shows
 * rows of that category with A01016 "XXZT02" in getlistview through GetnewsAdapter. The configured
 * fields are fetched first, then the rows, newest A01007 first. Each step stores its handler in
 * ConstParas.handler before it starts its request.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.GetnewsAdapter;
import com.lorrovex.hyx.adapter.MynewsAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.views.Mylistview;
import com.lorrovex.hyx.views.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 信息：type 为空是我发布的信息，XXFLn 是这一类已发布的信息
 */
public class NewsActivity extends Activity {
	private FunctionInformation func;
	private String type;
	private String tabname;
	private Context context;
	private Mylistview mylistview;//我的信息
	private SwipeMenuListView getlistview;//已发布的信息
	private List<FieldModel> stulist;
	private SelectFields[] stufields;
	MyProgressDialog md = new MyProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		context = this;
		Intent intent = getIntent();
		func = intent.getParcelableExtra("func");
		// type must not be null, because it is compared with equals("") here and in getnews.
		type = intent.getStringExtra("type");
		// Example: enterprise "E1", unit "U1", lib "L1" and tabre "T1" give "USRE1EXTU1L1T1".
		tabname = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()
				+ func.getLibKey() + func.getTabreKey();
		((TextView) findViewById(R.id.head_title)).setText(func.getFuncName());
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mylistview = (Mylistview) findViewById(R.id.news_my_listview);
		getlistview = (SwipeMenuListView) findViewById(R.id.news_get_listview);
		// Only the list that matches type is made visible; the other keeps its layout visibility.
		if (type.equals("")) {
			mylistview.setVisibility(View.VISIBLE);
		} else {
			getlistview.setVisibility(View.VISIBLE);
		}
		initdata();
	}

	/**
	 * 信息的字段
	 */
	private void initdata() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						stulist = ParsonData.resultLocation2Field(msg);
						stufields = ConstMethod.genGetFields(json);
						// getnews is called inside the try, so an exception thrown while starting
						// it is also shown as a toast here.
						getnews();
					} catch (Exception e) {
						md.hideProgressDialog();
						toast(msg.obj.toString());
					}
				} else {
					md.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] fields = ConstMethod.genShowFields("XXFB", "A01");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS",
				"", "FieldID", "ASC", fields);
	}

	/**
	 * 信息，最新的在前
	 */
	private void getnews() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				// The list starts empty, so a parse failure still sets an adapter and clears the
				// list on screen.
				List<List<DataConstructor>> list = new ArrayList<List<DataConstructor>>();
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						list = ParsonData.resovleJson(msg, stulist);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
					if (type.equals("")) {
						mylistview.setAdapter(new MynewsAdapter(context, list, func, mylistview));
					} else {
						// GetnewsAdapter always receives an empty PicInformation list from this
						// screen.
						getlistview.setAdapter(new GetnewsAdapter(list, context, getlistview,
								new ArrayList<PicInformation>()));
					}
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		SelectFields[] fields;
		// The user's own rows are filtered by JHXKEYB = the user key and JHXKEYG = "0". Category
		// rows are filtered by A01003 = type, JHXKEYG = "0" and A01016 = "XXZT02".
		if (type.equals("")) {
			fields = ConstMethod.addkeys(stufields,
					new SelectFields("JHXKEYB", DataUtil.userinfor.getUserKey(), "C", "true", "="),
					new SelectFields("JHXKEYG", "0", "C", "true", "="));
		} else {
			fields = ConstMethod.addkeys(stufields,
					new SelectFields("A01003", type, "C", "true", "="),
					new SelectFields("JHXKEYG", "0", "C", "true", "="),
					new SelectFields("A01016", "XXZT02", "C", "true", "="));
		}
		DataUtil.startThread("select", tabname, "", "A01007", "DESC", fields);
	}

	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}

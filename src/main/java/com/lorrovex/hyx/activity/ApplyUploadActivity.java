/*
 * Shows the current user's applications, grouped under application types in an expandable list.
 * Three requests run in a fixed chain, and each one stores its handler in ConstParas.handler
 * before it starts. The chain fetches the types (code rows with CodeBS "SQLX"), then the field
 * list configured for "GRSQ", then the user's rows from tabname. MExpandableAdapter2 then receives
 * both the types and the rows. The dialog opened in initdata stays up across the chain and is
 * hidden at the first failure or at the final reply.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.MExpandableAdapter2;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 个人申请：按申请类型分组显示我的申请
 */
public class ApplyUploadActivity extends Activity {
	private FunctionInformation func;
	private String tabname;
	private Context context;
	private ExpandableListView listview;
	private List<LocalInformation> glist;//申请类型
	private List<FieldModel> stulist;
	MyProgressDialog md = new MyProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_upload_layout);
		context = this;
		func = getIntent().getParcelableExtra("func");
		// Example: enterprise "E1", unit "U1", lib "L1" and tabre "T1" give the table name
		// "USRE1EXTU1L1T1"; the adapter receives the same name.
		tabname = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()
				+ func.getLibKey() + func.getTabreKey();
		((TextView) findViewById(R.id.head_title)).setText(func.getFuncName());
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ExpandableListView) findViewById(R.id.apply_upload_listview);
		initdata();
	}

	/**
	 * 申请类型
	 */
	private void initdata() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						glist = ParsonData.resultCompanyitem(msg);
						// Fields are fetched only after glist is set, because the final adapter
						// needs the types as well as the rows.
						getfields();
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
		SelectFields[] code = ConstMethod.genSysFields("USRSYSCode");
		SelectFields[] fields = ConstMethod.addkeys(code,
				new SelectFields("CodeBS", "SQLX", "C", "true", "="));
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSCodeData",
				"", "CodeALLID", "ASC", fields);
	}

	/**
	 * 申请的字段
	 */
	private void getfields() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						stulist = ParsonData.resultLocation2Field(msg);
						// The generated field selectors are passed straight to getdata rather than
						// kept in a field.
						getdata(ConstMethod.genGetFields(json));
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
		SelectFields[] fields = ConstMethod.genShowFields("GRSQ", "A01");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS",
				"", "FieldID", "ASC", fields);
	}

	/**
	 * 我的申请，适配器按申请类型分组
	 */
	private void getdata(SelectFields[] stufields) {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				// An empty default means a parse failure still builds the adapter, showing the
				// types with no applications under them.
				List<List<DataConstructor>> clist = new ArrayList<List<DataConstructor>>();
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						clist = ParsonData.resovleJson(msg, stulist);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
					listview.setAdapter(new MExpandableAdapter2(glist, clist, context, tabname));
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		// Only rows whose JHXKEYB is the logged-in user's key and whose JHXKEYG is "0" are
		// requested, newest A01002 first; DataUtil.userinfor must already be set.
		SelectFields[] fields = ConstMethod.addkeys(stufields,
				new SelectFields("JHXKEYB", DataUtil.userinfor.getUserKey(), "C", "true", "="),
				new SelectFields("JHXKEYG", "0", "C", "true", "="));
		DataUtil.startThread("select", tabname, "", "A01002", "DESC", fields);
	}

	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}

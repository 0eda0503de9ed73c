/*
 * Adds a child entry (a name plus a code) under the location record passed in as "infor" and links
 * it to its parent. The table name is assembled from four keys of the "func" extra. commit checks
 * that both inputs are non-empty and upload inserts the new row. Only when the insert reports code
 * 1000 does modifyFather update the parent's CrtCode. After that update succeeds, the calling
 * screen held in DataUtil.activity is refreshed and this one closes.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;

public class SetAddLocaionActivity extends Activity {
	EditText bianma, name;
	TextView commit, cance;
	LocalInformation infor;
	FunctionInformation func;
	Context context;
	Intent intent;
	String tabname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setaddlocation_layout);
		intent = getIntent();
		func = intent.getParcelableExtra("func");
		infor = intent.getParcelableExtra("infor");
		// The keys are concatenated, e.g. enterprise "E1", unit "U2", lib "L3" and tab "T4" give
		// "USRE1SYSU2L3T4"; the func extra must be present or this line throws.
		tabname = "USR" + func.getEnterpriseKey() + "SYS" + func.getUnitKey() + func.getLibKey() + func.getTabreKey();
		initview();
	}

	private void initview() {
		context = this;
		bianma = (EditText) findViewById(R.id.setbianma);
		name = (EditText) findViewById(R.id.setname);
		commit = (TextView) findViewById(R.id.setcommmit);
		cance = (TextView) findViewById(R.id.setcance);

		commit.setOnClickListener(listener);
		cance.setOnClickListener(listener);
	}

	/**
	 * As a field initialiser this exists before onCreate; initview attaches it to both buttons,
	 * and the view id picks the action.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setcommmit:
				commit();
				break;
			case R.id.setcance:
				finish();
				break;

			default:
				break;
			}
		}

		private void commit() {
			String mname = name.getText().toString();
			String mbianma = bianma.getText().toString();

			if (mname == null || mname.equals("")) {
				toast("请输入名称");
			} else if (mbianma == null || mbianma.equals("")) {
				toast("请输入编码");
			} else {
				upload(mname, mbianma);
			}

		}

	};

	public void upload(String mname, final String mbianma) {
		// Each step overwrites the shared ConstParas.handler with its own callback; this one is
		// set before the insert starts, and any code other than 1000 is shown as a duplicate-code
		// or unknown error.
		ConstParas.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					modifyFather(mbianma);
				} else {
					toast("编码重复或者其他未知错误");
				}
			};
		};
		SelectFields fields[] = new SelectFields[5];

		String addField1 = "CodeALLID";// 科室地点编码ALLID
		// The full code is the parent code plus the entered code, e.g. parent "0102" and "05" give
		// CodeALLID "010205", PrtCode "0102" and CodeID "05".
		String addValue1 = infor.getCode_allid() + mbianma;// 科室地点编码ALLID

		String addField2 = "CodeName";// 科室地点名称
		String addValue2 = mname;

		String addField3 = "PrtCode";// "上级编码";
		String addValue3 = infor.getCode_allid();

		String addField4 = "CodeBS";// "科室编码";MM单位
		// ....................获取科室编码............
		String addValue4 = "";

		String addField5 = "CodeID";// "科室编码ALLID"
		String addValue5 = mbianma;

		// CodeBS takes GroupTopJG from the entry whose UnitExt is "XSDA"; with several matches the
		// last one wins, and with none it stays empty.
		if (DataUtil.listexport != null && DataUtil.listexport.size() > 0) {
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				if (DataUtil.listexport.get(i).getUnitExt().equals("XSDA")) {
					addValue4 = DataUtil.listexport.get(i).getGroupTopJG();
				}
			}

		}

		fields[0] = new SelectFields(addField1, addValue1, "C", "false", "");
		fields[1] = new SelectFields(addField2, addValue2, "C", "false", "");
		fields[2] = new SelectFields(addField3, addValue3, "C", "false", "");
		fields[3] = new SelectFields(addField4, addValue4, "C", "false", "");
		fields[4] = new SelectFields(addField5, addValue5, "C", "false", "");

		DataUtil.startThreadAdd("insert", tabname, fields);
	}

	public void modifyFather(final String bianma) {
		ConstParas.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is shown for both outcomes, so it must be non-null.
				toast(msg.obj.toString());
				if (msg.what == 1000) {
					// DataUtil.activity must be an AddExportTeachActivity or the cast throws; a
					// finishing caller is skipped, but this screen still closes.
					if (!DataUtil.activity.isFinishing()) {
						((AddExportTeachActivity) DataUtil.activity).setjsJG(infor);
					}
					finish();
				}
			};
		};

		String updateField = "CrtCode";
		// The parent row, selected by its CodeALLID flagged "true"/"=", gets CrtCode set to the
		// new child's full code, e.g. "010205".
		String updateValue = infor.getCode_allid() + bianma;
		SelectFields field = new SelectFields(updateField, updateValue, "C", "false", "");
		SelectFields field1 = new SelectFields("CodeALLID", infor.getCode_allid(), "C", "true", "=");
		SelectFields[] fields = { field, field1 };
		DataUtil.startThread("update", tabname, fields);

	}

	public void toast(final String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	};

}

/*
 * Shows the classes the user may see in a list on the left and the chosen class's students in a
 * grid on the right. Tapping a student opens AchieveMentModifyActivity. Every server request is
 * started through DataUtil.startThread, and its reply goes to whatever Handler is stored in
 * ConstParas.handler at that moment. For that reason each step stores its own handler just before
 * it starts its request. The steps run as a chain: first the classes (initdata), then the student
 * field list, which is fetched once and kept in stufields (getstufields), then the students of the
 * selected class (getstudents).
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.AchievementLeftAdapter;
import com.lorrovex.hyx.adapter.XSDAAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.Group;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 成绩分析：左边班级，右边班级的学生
 */
public class AchieveMentActivity extends Activity {
	/**
	 * Function entry passed in as the "func" extra; its name becomes the title and its enterprise
	 * key is part of every table name queried here.
	 */
	private FunctionInformation func;
	private Context context;
	private ListView leftlistview;
	private MyGridView gridview;
	private List<Group> grouplist;//班级
	private AchievementLeftAdapter leftadapter;
	private List<FieldModel> stulist;//学生的字段list
	private SelectFields[] stufields;//学生字段的获取
	/**
	 * Set when a class is checked; getstudents and the grid click listener both read its id.
	 */
	private Group classgroup;//当前选择的班级
	/**
	 * One dialog is shared by all three requests, and each reply handler decides when to hide it.
	 */
	MyProgressDialog md = new MyProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_layout);
		// The extra must be present, because initview reads func.getFuncName() immediately
		// afterwards.
		func = getIntent().getParcelableExtra("func");
		initview();
		initdata();
	}

	private void initview() {
		context = this;
		((TextView) findViewById(R.id.head_title)).setText(func.getFuncName());
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftlistview = (ListView) findViewById(R.id.achievement_left_listview);
		gridview = (MyGridView) findViewById(R.id.achievement_gridview);
		gridview.setOnItemClickListener(gridlistener);
	}

	/**
	 * 获取权限内的班级
	 */
	private void initdata() {
		// If no listexport entry matches, export stays empty, and the like pattern below becomes
		// "%", which admits every class.
		String export = "";
		if (DataUtil.listexport != null && DataUtil.listexport.size() > 0) {
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				// Each matching entry overwrites the previous one, so the last entry whose UnitExt
				// is "XSDA" decides the group prefix.
				if (DataUtil.listexport.get(i).getUnitExt().equals("XSDA")) {
					export = DataUtil.listexport.get(i).getGroupJG();
				}
			}
		}
		// Replacing the shared handler before startThread makes the reply land here and not in the
		// previous screen's handler.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is hidden first, so both the success path and the failure path close
				// it.
				md.hideProgressDialog();
				if (msg.what == 1000) {
					try {
						// If the reply carries text instead of a JSONArray, this cast throws, and
						// the catch shows the text as a toast.
						JSONArray obj = (JSONArray) msg.obj;
						List<LocalInformation> mlist = ParsonData.resultCompanyitem(msg);
						grouplist = new ArrayList<Group>();
						for (int i = 0; i < mlist.size(); i++) {
							Group group = new Group();
							group.setId(mlist.get(i).getCode_allid());
							group.setName(mlist.get(i).getName());
							group.setIsshow(true);
							grouplist.add(group);
						}
						leftadapter = new AchievementLeftAdapter(grouplist, context);
						leftlistview.setAdapter(leftadapter);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] code = ConstMethod.genSysFields("USRSYSCode");
		// Example: with export "01", the filter becomes CodeALLID like "01%" and CrtCode = "", so
		// only classes under that prefix are returned, sorted by CodeALLID.
		SelectFields[] fields = ConstMethod.addkeys(code,
				new SelectFields("CodeALLID", export + "%", "C", "true", "like"),
				new SelectFields("CrtCode", "", "C", "true", "="));
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSCodeData",
				"", "CodeALLID", "ASC", fields);
	}

	/**
	 * 选择班级：只标记这一个班级，选中时显示它的学生
	 */
	public void reFlashGridView(Group group, String prtid) {
		// Groups are compared by reference, so every other class is reset to prtid "0" and
		// unchecked, while the passed group keeps the checked state it already has.
		for (int i = 0; i < grouplist.size(); i++) {
			if (grouplist.get(i) != group) {
				grouplist.get(i).setPrtid("0");
				grouplist.get(i).setChecked(false);
			}
		}
		group.setPrtid(prtid);
		leftadapter.notifyDataSetChanged();
		// A checked class loads its students. An unchecked one gets an empty adapter, which clears
		// the grid.
		if (group.isChecked()) {
			classgroup = group;
			// On the first selection the field list is fetched, and its handler then calls
			// getstudents; later selections reuse stufields and query the students directly.
			if (stufields == null) {
				getstufields();
			} else {
				getstudents();
			}
		} else {
			gridview.setAdapter(new XSDAAdapter(context, new ArrayList<List<DataConstructor>>()));
		}
	}

	/**
	 * 学生的字段
	 */
	private void getstufields() {
		// On success this handler leaves the dialog open and goes straight on to getstudents,
		// whose reply handler hides it; on failure it hides the dialog here.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						stulist = ParsonData.resultLocation2Field(msg);
						stufields = ConstMethod.genGetFields(json);
						getstudents();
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
		SelectFields[] fields = ConstMethod.genShowFields("XSDA", "A01");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS",
				"", "FieldID", "ASC", fields);
	}

	/**
	 * 当前班级的学生
	 */
	private void getstudents() {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				// The list starts empty, so a reply that fails to parse still resets the grid
				// rather than leaving the previous class's students on screen.
				List<List<DataConstructor>> list = new ArrayList<List<DataConstructor>>();
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						// Each returned row becomes one list of DataConstructor, built against the
						// field models in stulist.
						list = ParsonData.resovleJson(msg, stulist);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
					gridview.setAdapter(new XSDAAdapter(context, list));
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		md.showProgressDialog("", "正在获取数据...", context);
		// The query keeps only rows whose A01003 equals the selected class id and whose JHXKEYG is
		// "0", sorted by A01004 ascending.
		SelectFields[] fields = ConstMethod.addkeys(stufields,
				new SelectFields("A01003", classgroup.getId(), "C", "true", "="),
				new SelectFields("JHXKEYG", "0", "C", "true", "="));
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "EXTXSDAZXXSKA01",
				"", "A01004", "ASC", fields);
	}

	AdapterView.OnItemClickListener gridlistener = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each grid item is one student row as a list of DataConstructor values.
			List<DataConstructor> stu = (List<DataConstructor>) parent.getItemAtPosition(position);
			String stuname = "";
			for (int i = 0; i < stu.size(); i++) {
				// The last entry with id A01004 gives the name; if there is none, an empty name is
				// passed on.
				if (stu.get(i).getId().equals("A01004")) {
					stuname = stu.get(i).getValue();
				}
			}
			Intent intent = new Intent(context, AchieveMentModifyActivity.class);
			intent.putExtra("func", func);
			// The student key is the value of the row's first entry, so the order of the
			// configured fields decides what is sent here.
			intent.putExtra("stukey", stu.get(0).getValue());
			intent.putExtra("classkey", classgroup.getId());
			intent.putExtra("stuname", stuname);
			startActivity(intent);
		}
	};

	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}

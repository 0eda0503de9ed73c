/*
 * Loads the class list for the XSDA unit through two chained background queries and shows it in a
 * list whose items open the class-schedule screen. initdata shows a progress dialog and requests
 * the field definitions. On code 1000 its handler parses them and calls startclass, which builds a
 * code filter from the XSDA group codes and requests the code rows. That second handler turns the
 * rows into list entries through puanduan and installs the adapter. Both results arrive through
 * the shared static ConstParas.handler, which each step replaces with its own handler.
 */
package com.lorrovex.hyx.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.ChoiceClassScheduleActicity;
import com.lorrovex.hyx.adapter.PushClassAdapter;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class PushClassFragment extends Fragment {
	private ListView listview;
	private List<LocalInformation> list;
	private PushClassAdapter adpter;
	private List<FieldModel> stulist;
	private Context context;
	private FunctionInformation func;
	private SelectFields[] stufields;
	private MyProgressDialog md = new MyProgressDialog();

	/**
	 * The function record passed here is forwarded unchanged as the "func" extra when an item is
	 * opened.
	 */
	public PushClassFragment(FunctionInformation func) {
		this.func = func;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.push_class_layout, container,
				false);
		initview(view);
		initdata();
		return view;
	}

	private void initview(View view) {
		context = getActivity();
		listview = (ListView) view.findViewById(R.id.push_class_listview);
		listview.setOnItemClickListener(listviewlistener);
		// Only puanduan adds to this list, and nothing here clears it, so each startclass result
		// appends to the existing entries.
		list = new ArrayList<LocalInformation>();
	}

	private void initdata() {
		md = new MyProgressDialog();
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSFields");
		DataUtil.startThread("select",
				"USR" + func.getEnterpriseKey() + "SYSFieldS",
				"UnitExt='XSDA' and TABLEID='A01' AND FieldShow=1", "FieldID",
				"ASC", fields);
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1000 marks a successful query. Any other code carries a message in msg.obj,
				// which is shown as a toast after the dialog is closed.
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						stulist = ParsonData.resultLocation2Field(msg);
						stufields = ConstMethod.genGetFields(json);
						// The dialog stays open on success because startclass issues the next
						// query, and that query's handler closes it.
						startclass();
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

	}

	String export;

	public void startclass() {
		export = "";
		// If several entries have UnitExt XSDA, the loop keeps the GroupJG of the last one. If
		// none match, export stays empty.
		if (DataUtil.listexport != null && DataUtil.listexport.size() > 0) {
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				if (DataUtil.listexport.get(i).getUnitExt().equals("XSDA")) {
					export = DataUtil.listexport.get(i).getGroupJG();
				}
			}
		}
		String where = "";
		String[] strexport = export.split(",");
		// An empty export still splits into one element, which gives the filter CodeALLID LIKE '%'
		// AND CrtCode=''. For "A1,B2" the else branch builds CrtCode='' AND CodeALLID LIKE 'A1%'or
		// CodeALLID LIKE'B2%'.
		if (strexport.length == 1) {
			where = "CodeALLID LIKE '" + export + "%' AND CrtCode=''";
		} else if (strexport.length > 1) {
			for (int i = 0; i < strexport.length; i++) {
				if (i == 0) {
					where = "CrtCode=''" + " AND CodeALLID LIKE '"
							+ strexport[i] + "%'";
				} else {
					where = where + "or CodeALLID LIKE'" + strexport[i] + "%'";
				}
			}
		}
		SelectFields[] fields2 = ConstMethod.genSysFields("USRSYSCode");
		DataUtil.startThread("select",
				"USR" + func.getEnterpriseKey() + "SYSCodeData",
				where, "CodeALLID", "ASC", fields2);
		// Replacing the shared handler sends this query's result here instead of to the
		// field-definition handler.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						List<LocalInformation> mlist = ParsonData
								.resultCompanyitem(msg);
						puanduan(mlist);
						adpter = new PushClassAdapter(list, context);
						listview.setAdapter(adpter);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
				} else {
					toast(msg.obj.toString());
				}
			}
		};
	}

	/**
	 * Keeps the rows whose Code_prt is one of the export codes. If the first kept row has no
	 * Code_crt, each kept row becomes an entry as it is. Otherwise each kept row is paired with
	 * every row in mlist whose Code_prt equals its Code_allid. For example, kept row "Grade1" with
	 * child "Class2" yields the entry "Grade1Class2", which carries the child's Code_allid.
	 */
	public void puanduan(List<LocalInformation> mlist) {
		List<LocalInformation> linlist = new ArrayList<LocalInformation>();
		for (int i = 0; i < mlist.size(); i++) {
			if (Arrays.asList(export.split(",")).contains(mlist.get(i).getCode_prt())) {
				linlist.add(mlist.get(i));
			}
		}
		if (linlist.size() > 0) {
			if (linlist.get(0).getCode_crt() == null
					|| linlist.get(0).getCode_crt().equals("")) {
				for (int j = 0; j < linlist.size(); j++) {
					LocalInformation newgroup = new LocalInformation();
					newgroup.setName(linlist.get(j).getName());
					newgroup.setCode_allid(linlist.get(j).getCode_allid());
					list.add(newgroup);
				}
			} else {
				for (int j = 0; j < linlist.size(); j++) {
					for (int k = 0; k < mlist.size(); k++) {
						if (linlist.get(j).getCode_allid()
								.equals(mlist.get(k).getCode_prt())) {
							LocalInformation newgroup = new LocalInformation();
							newgroup.setName(linlist.get(j).getName()
									+ mlist.get(k).getName());
							newgroup.setCode_allid(mlist.get(k)
									.getCode_allid());
							list.add(newgroup);
						}
					}
				}
			}
		}
	}

	AdapterView.OnItemClickListener listviewlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item is read from adpter. Clicks can only happen after startclass's handler has
			// installed that adapter, because before then the list has no rows.
			LocalInformation infor = (LocalInformation) adpter
					.getItem(position);
			Intent intent = new Intent(context,
					ChoiceClassScheduleActicity.class);
			intent.putExtra("func", func);
			intent.putExtra("key", infor.getCode_allid());
			intent.putExtra("name", infor.getName());
			startActivity(intent);
		}
	};

	public void toast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}

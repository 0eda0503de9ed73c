/*
 * Lets the user pick a teacher or a class, then lists that schedule, using static state shared
 * with ChoiceTeachAndClassActivity. A click starts that activity with the function and a type of
 * "1" or "2"; onresh then reads the picked item from DataUtil.item. getschedule fetches the
 * schedule fields for unit "KBGL" and table "A01", and its handler chains to getrows. getrows
 * selects the function's table filtered by the chosen column and key plus JHXKEYG = "0". Each step
 * replaces ConstParas.handler before its request.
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
import android.widget.ListView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.ChoiceTeachAndClassActivity;
import com.lorrovex.hyx.adapter.StudentDateilAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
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
 * 课表查询：按教师或按班级选择后显示课表
 */
@SuppressLint("ValidFragment")
public class QueryPushFragment extends Fragment {
	// ChoiceTeachAndClassActivity 选择后通过静态的 onresh 刷新这里的列表
	private static ListView listview;
	/**
	 * Set in onCreateView; onresh depends on it, so a view must have been created before onresh is
	 * called.
	 */
	private static Context context;
	/**
	 * Static so onresh can reach the function; each new instance overwrites it.
	 */
	private static FunctionInformation func;

	/**
	 * Keeps only the static func; context and listview are set later, when the view is created.
	 */
	public QueryPushFragment(FunctionInformation func) {
		QueryPushFragment.func = func;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_push_layout, container,
				false);
		// Stored statically together with the list view, so onresh refreshes the most recently
		// created view.
		context = getActivity();
		listview = (ListView) view.findViewById(R.id.query_push_listview);
		view.findViewById(R.id.query_push_teacher).setOnClickListener(listener);
		view.findViewById(R.id.query_push_class).setOnClickListener(listener);
		return view;
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ChoiceTeachAndClassActivity.class);
			intent.putExtra("func", func);
			// 1 按教师，2 按班级
			intent.putExtra("type", v.getId() == R.id.query_push_teacher ? "1" : "2");
			startActivity(intent);
		}
	};

	/**
	 * 显示 DataUtil.item 的课表：type 1 是教师，2 是班级
	 */
	public static void onresh(String type) {
		// Type "1" filters on column A01007 and any other type on A01003; the key comes from
		// DataUtil.item.
		getschedule(context, func, type.equals("1") ? "A01007" : "A01003",
				DataUtil.item.getKey(), listview);
	}

	/**
	 * 课表的字段，然后 field = key 的课表行，每行的显示项放在一个列表中
	 */
	public static void getschedule(final Context context,
			final FunctionInformation func, final String field,
			final String key, final ListView listview) {
		// One dialog covers both queries; getrows hides it when the row reply arrives.
		final MyProgressDialog md = new MyProgressDialog();
		md.showProgressDialog("", "正在获取数据...", context);
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						JSONArray json = (JSONArray) msg.obj;
						List<FieldModel> stulist = ParsonData.resultLocation2Field(msg);
						SelectFields[] stufields = ConstMethod.genGetFields(json);
						// Chained here so the row query starts only after the fields are known; a
						// parsing error before it lands in the catch and shows msg.obj as text.
						getrows(context, func, field, key, listview, md, stulist, stufields);
					} catch (Exception e) {
						md.hideProgressDialog();
						toast(context, msg.obj.toString());
					}
				} else {
					md.hideProgressDialog();
					toast(context, msg.obj.toString());
				}
			}
		};
		// The field definitions always come from unit "KBGL" and table "A01", not from func.
		SelectFields[] fields = ConstMethod.genShowFields("KBGL", "A01");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "SYSFieldS",
				"", "FieldID", "ASC", fields);
	}

	private static void getrows(final Context context, FunctionInformation func,
			String field, String key, final ListView listview,
			final MyProgressDialog md, final List<FieldModel> stulist,
			SelectFields[] stufields) {
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				// Starts empty, so a failed parse still sets an adapter with no rows and clears
				// any earlier schedule.
				List<DataConstructor> list = new ArrayList<DataConstructor>();
				if (msg.what == 1000) {
					try {
						JSONArray obj = (JSONArray) msg.obj;
						List<List<DataConstructor>> rows = ParsonData.resovleJson(msg, stulist);
						for (int i = 0; i < rows.size(); i++) {
							// The jugelist result of each row is appended, so the items of all
							// rows end up in one flat list.
							list.addAll(DataUtil.jugelist(rows.get(i)));
						}
					} catch (Exception e) {
						// 没有课表
						toast(context, msg.obj.toString());
					}
					// Runs after a success code even if parsing threw, showing whatever rows were
					// collected.
					listview.setAdapter(new StudentDateilAdapter(context, list));
				} else {
					toast(context, msg.obj.toString());
				}
			}
		};
		// Adds two conditions: the chosen column equals key, and JHXKEYG equals "0".
		SelectFields[] fields = ConstMethod.addkeys(stufields,
				new SelectFields(field, key, "C", "true", "="),
				new SelectFields("JHXKEYG", "0", "C", "true", "="));
		// The table name is built as "USR" + enterprise + "EXT" + unit + lib + tabre, the same as
		// in Student_sch.
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey() + "EXT"
				+ func.getUnitKey() + func.getLibKey() + func.getTabreKey(), "",
				"JHXKEYC", "ASC", fields);
	}

	private static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows a drillable tree of code records as a horizontal breadcrumb strip (the grid backed by
 * hlist) above a list of the current node's children (list). initview builds the first query from
 * the comma-separated export group of the unit matching func. getdata installs the shared
 * ConstParas.handler and starts a select; the handler parses the reply into list, and backOnUI
 * redraws both views. Tapping a list row either opens LoadInforListActivity for a leaf, or pushes
 * the row onto the breadcrumb, saves the path to SQLite and queries its children; tapping a
 * breadcrumb item cuts the path back to it. A connectivity receiver is registered in onCreate and
 * unregistered in onDestroy, and it toggles the offline banner.
 */
package com.lorrovex.hyx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.ImageAdapter;
import com.lorrovex.hyx.adapter.LocationAdapter;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.CharacterParser;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.IsNetworkAvailable;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;
import com.lorrovex.hyx.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class QueryTeaActivity extends Activity {
	private HorizontalScrollView mScrollView; // 滑动
	private GridView mGridView;
	/**
	 * Breadcrumb path in display order; the root locainfor becomes its first entry on the first
	 * backOnUI.
	 */
	private List<LocalInformation> hlist; // 线路图
	private List<LocalInformation> glist;
	private List<FieldModel> stulist;
	private ImageAdapter imgAdapter; // 线路图的适配器
	private ListView listview; // 选择的列表
	LocationAdapter adpter;
	private ClearEditText mClearEditText; // 搜素的
	private CharacterParser characterParser;
	/**
	 * Children of the current node as last parsed; filterData always filters from this full list.
	 */
	private List<LocalInformation> list; // listview的数组
	RelativeLayout lately; // 最近浏览的
	TextView latelyLocation; // 最近浏览的位置
	/**
	 * Rows read by showLately from SQLite; the last element is the one offered as the recent
	 * location.
	 */
	List<LocalInformation> alist; // 是否显示最近浏览
	ImageView noaut; // 无数据
	MyProgressDialog md = new MyProgressDialog();
	Context context;

	TextView title;
	ImageView back;
	String bianma = null;
	List<String> mycode = new ArrayList<String>();
	RelativeLayout network;
	Boolean isquery = false;
	/**
	 * Stays true until the first backOnUI, and until then it also allows the fallback query in the
	 * handler's catch block.
	 */
	Boolean isone = true;
	/**
	 * Root node: its name is the teacher's school name and its code_allid is the whole export
	 * string, commas included.
	 */
	LocalInformation locainfor = new LocalInformation(); // 选中的数据，用上那个界面请求
	BroadcastReceiver mBroadcastReceiver;

	FunctionInformation func;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizonlistview_layout);
		intent = getIntent();
		// func must be present, because getdata always dereferences it when building the table
		// name.
		func = intent.getParcelableExtra("func");
		initview();
		registnetBroast();
	}

	@SuppressWarnings("static-access")
	private void initview() {
		context = this;
		network = (RelativeLayout) findViewById(R.id.network_relativelayout);
		if (!IsNetworkAvailable.isNetworkAvailable(this)) {
			network.setVisibility(View.VISIBLE);
		}
		lately = (RelativeLayout) findViewById(R.id.hor_re);
		latelyLocation = (TextView) findViewById(R.id.hor_zuijin_right);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		back = (ImageView) findViewById(R.id.head_back);
		title = (TextView) findViewById(R.id.head_title);
		listview = (ListView) findViewById(R.id.horizon_listview);
		mGridView = (GridView) findViewById(R.id.mGridView);
		noaut = (ImageView) findViewById(R.id.hor_noaut);
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		back.setOnClickListener(imalistener);
		title.setText("目录");
		mScrollView.setHorizontalScrollBarEnabled(false);
		hlist = new ArrayList<LocalInformation>();
		list = new ArrayList<LocalInformation>();

		String export = "";
		// When several entries match the unit key, the last match wins, because the loop does not
		// break.
		if (!(DataUtil.listexport == null) && DataUtil.listexport.size() > 0) {
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				if (DataUtil.listexport.get(i).getUnitExt()
						.equals(func.getUnitKey())) {
					export = DataUtil.listexport.get(i).getGroupJG();

				}
			}
		}

		locainfor.setName(DataUtil.tearch.getTeaSchName());
		locainfor.setCode_allid(export);
		String where = null;
		// Example: export "A" gives "PrtCode='A'" (children of A), while "A,B" gives
		// "CodeALLID='A'or CodeALLID='B'" (the listed nodes themselves). An empty export splits to
		// [""], so it still queries "PrtCode=''".
		String[] strexport = export.split(",");
		if (strexport.length == 1) {
			where = "PrtCode='" + export + "'";
			getdata(where, false);
		} else if (strexport.length > 1) {
			where = "";
			for (int i = 0; i < strexport.length; i++) {
				if (i == 0) {
					where = "CodeALLID='" + strexport[i] + "'";
				} else {
					where += "or CodeALLID='" + strexport[i] + "'";
				}
			}
			getdata(where, false);
		}
		mGridView.setOnItemClickListener(glistener);
		listview.setOnItemClickListener(listener);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (list.size() > 0) {
			showLately();
		}

		latelyLocation.setOnClickListener(imalistener);
	}

	// 网络请求
	@SuppressWarnings("static-access")
	public void getdata(final String where, final Boolean isnull) {
		// Each call overwrites the shared static handler, so replies go to the handler of the
		// latest request. It is created on the UI thread, so handleMessage runs there.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				md.hideProgressDialog();
				super.handleMessage(msg);
				// Only what 1000 is parsed; any other message has its obj shown as toast text.
				if(msg.what==1000){
				try {
					list = ParsonData.resultCompanyitem(msg);
					backOnUI();
					JSONArray obj = (JSONArray) msg.obj;
				} catch (Exception e) {
					// If parsing throws on the first load with nothing listed, it retries once,
					// matching CodeALLID to the root's code_allid with isnull true. If that retry
					// also fails, it shows the no-data image instead of the list.
					if (!isnull && isone && list.size() == 0) {
						String mwhere = "CodeALLID='" + locainfor.getCode_allid() + "'";
						getdata(mwhere, true);
					}
					if (isnull && isone && list.size() == 0) {
						noaut.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					lately.setVisibility(View.GONE);
				}
				}else{
					toast(msg.obj.toString());
				}
			}
		};
		md.showProgressDialog("", "正在获取数据...", context);
		// Queries the table "USR" + enterprise key + "SYSCodeData", ordered by CodeALLID
		// ascending.
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
		DataUtil.startThread("select", "USR" + this.func.getEnterpriseKey() + "SYSCodeData", where,
				"CodeALLID", "ASC", fields);
	}

	// 返回与最近浏览的点击
	View.OnClickListener imalistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.hor_zuijin_right: // 最近浏览
				    // The recent row is shown only after showLately found more than one stored
				    // entry, so alist is non-empty here. The stored path replaces the breadcrumb,
				    // the list is emptied, and the children of alist's last entry are requested.
				    hlist = alist;
				    imgAdapter = new ImageAdapter(context, hlist);
					mGridView.setAdapter(imgAdapter);
					List<LocalInformation> flist = new ArrayList<LocalInformation>();
					adpter = new LocationAdapter(flist, context);
					listview.setAdapter(adpter);
					String where;
						where = "PrtCode='" + alist.get(alist.size()-1).getCode_allid()+ "'";
				getdata(where, false);
				setValue();
				break;
			}
		}
	};
	// 线路图的点击
	AdapterView.OnItemClickListener glistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation infor = (LocalInformation) parent.getItemAtPosition(position);
			// Keeps entries 0..position. For example, tapping position 1 of a four-item path
			// leaves two items.
			List<LocalInformation> hlist2 = hlist;
			 hlist = new ArrayList<LocalInformation>();
			for (int i = 0; i <= position; i++) {
				hlist.add(hlist2.get(i));
			}
			// 清理线路图
			imgAdapter = new ImageAdapter(context, hlist);
			mGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();
			String where = null;
			// Builds the WHERE clause the same way initview does for a single code or a comma
			// list.
			String[] strexport = infor.getCode_allid().split(",");
			if (strexport.length == 1) {
				where = "PrtCode='" + infor.getCode_allid() + "'";
				getdata(where, false);
			} else if (strexport.length > 1) {
				where = "";
				for (int i = 0; i < strexport.length; i++) {
					if (i == 0) {
						where = "CodeALLID='" + strexport[i] + "'";
					} else {
						where += "or CodeALLID='" + strexport[i] + "'";
					}
				}
				getdata(where, false);
			}
			setValue();
		}

	};

	/**
	 * Runs on the UI thread. The first call appends the root and creates imgAdapter, which
	 * setValue and the later notifyDataSetChanged both require to be non-null.
	 */
	public void backOnUI() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (list.size() > 0) {
					showLately();
				}
				adpter = new LocationAdapter(list, context);
				if (isone) {
					hlist.add(locainfor);
					imgAdapter = new ImageAdapter(context, hlist);
					isone = false;
					mGridView.setAdapter(imgAdapter);
				}
				listview.setAdapter(adpter);
				imgAdapter.notifyDataSetChanged();
				setValue();
			}
		});
	}

	// 点击列表表现的事件
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation minfor = (LocalInformation) parent.getItemAtPosition(position);
			// An empty or null code_crt marks a leaf, which opens the detail screen instead of
			// drilling down.
			if (minfor.getCode_crt() == null || minfor.getCode_crt().equals("")) {
				mycode = new ArrayList<String>(); // 每次只带本次的路径
				// The path sent on carries at most the last two breadcrumb codes plus the tapped
				// one. For example, a four-item breadcrumb sends the codes of items 3 and 4 plus
				// the row's code.
				if (hlist.size() > 2) {
					mycode.add(hlist.get(hlist.size() - 2).getCode_allid());
					mycode.add(hlist.get(hlist.size() - 1).getCode_allid());
				} else {
					for (int i = 0; i < hlist.size(); i++) {
						mycode.add(hlist.get(i).getCode_allid());
					}
				}

				mycode.add(minfor.getCode_allid());
				Intent intent = new Intent(context, LoadInforListActivity.class);
				intent.putExtra("infor", minfor);
				intent.putExtra("bianma", bianma);
				intent.putExtra("type", "JSDA");
				intent.putExtra("func",func);
				intent.putStringArrayListExtra("code", (ArrayList) mycode);
				startActivity(intent);
			} else {
				String where = "PrtCode='" + minfor.getCode_allid() + "'";
				// saveSql runs before minfor is appended, which is why it inserts hlist and then
				// infor separately.
				saveSql(minfor);
				hlist.add(minfor);
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				getdata(where, false);
			}

		}
	};

	/**
	 * Gives the grid one 200-pixel column per breadcrumb item, keeping them on one row inside the
	 * scroll view. For example, three items make it 600 wide.
	 */
	private void setValue() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imgAdapter.getCount() * 200, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params); // 重点
		mGridView.setColumnWidth(200); // 重点
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(imgAdapter.getCount()); // 重点
		// Posting defers the scroll until after layout, so the newest breadcrumb item ends up in
		// view.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		List<LocalInformation> filterDateList = new ArrayList<LocalInformation>();

		// Empty text reuses list itself. Otherwise a row matches if its name contains the text or
		// if characterParser.getSelling of the name starts with it.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (LocalInformation loca : list) {
				String name = loca.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(loca);
				}
			}
		}
		adpter = new LocationAdapter(filterDateList, context);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}

	// 提示
	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	// 更新存储数据
	public void saveSql(LocalInformation infor) {
		// Calls updataLocation first, then inserts the current path and then the clicked node, in
		// that order.
		SqlliteDatabaseUtil.updataLocation();
		for (int i = 0; i < hlist.size(); i++) {
			SqlliteDatabaseUtil.insertLocation(hlist.get(i));
		}
		SqlliteDatabaseUtil.insertLocation(infor);
	}

	// 最近浏览是否显示
	public void showLately() {
		alist = SqlliteDatabaseUtil.querylocation();
		// The banner appears only with more than one stored row, and it shows the last row's name.
		if (alist != null && alist.size() > 1) {
			lately.setVisibility(View.VISIBLE);
			latelyLocation.setText(alist.get(alist.size() - 1).getName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate through registnetBroast.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 注册监听网络状态广播
	 */
	public void registnetBroast() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On each connectivity broadcast it rechecks availability and shows or hides the
				// offline banner.
				if (IsNetworkAvailable.isNetworkAvailable(QueryTeaActivity.this)) {
					network.setVisibility(View.GONE);
				} else {
					network.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

}

/*
 * Lets the user walk down a tree of code records, showing the current level in a list and the path
 * taken as a horizontally scrolling row of crumbs in mGridView. The starting level comes from the
 * grouping codes in DataUtil.listexport whose unit matches the FunctionInformation passed in the
 * intent. getdata installs a fresh Handler on ConstParas.handler and starts the query through
 * DataUtil.startThread; the handler parses the reply into list and calls backOnUI to rebuild both
 * adapters. Tapping a list entry with a non-empty code_crt goes down one level and saves the path
 * in SQLite, while tapping any other entry opens LoadInforListActivity. A text filter narrows
 * list, and a connectivity receiver shows or hides the offline bar.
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
public class QueryLocainfortionActivity extends Activity{
	RelativeLayout network,lately;
	TextView title,latelyLocation;
	ImageView back;
	
	/**
	 * Saved recent path read by showLately; its last element is the deepest saved node, used by
	 * the recent-location click.
	 */
	List<LocalInformation> alist;
	/**
	 * Crumb path shown in mGridView: the root locainfor after the first successful load, grown by
	 * list clicks and cut back by crumb clicks.
	 */
	private List<LocalInformation> hlist;
	
	LocationAdapter adpter;
	/**
	 * list holds the records of the level now shown and is replaced by each successful reply;
	 * filterData always filters from it.
	 */
	private List<LocalInformation> list,glist;
	private ListView listview;
	MyProgressDialog md = new MyProgressDialog();
	private CharacterParser characterParser;
	private ClearEditText mClearEditText;
	BroadcastReceiver mBroadcastReceiver;
	String bianma = null;
	Intent intent;
	FunctionInformation func;
	Context context;
	private GridView mGridView;
	private HorizontalScrollView mScrollView;
	private List<FieldModel> stulist;
	private ImageAdapter imgAdapter;
	/**
	 * Codes passed to LoadInforListActivity, rebuilt on each leaf click.
	 */
	List<String> mycode = new ArrayList<String>();
	Boolean isquery = false;
	/**
	 * Stays true until the first successful load adds the root crumb; it also allows the one
	 * fallback retry in the handler.
	 */
	Boolean isone = true;
	/**
	 * Root crumb, named after the teacher's school, whose code_allid holds the matched export
	 * string.
	 */
	LocalInformation locainfor = new LocalInformation();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizonlistview_layout);
		intent = getIntent();
		// func must be present, since initview and getdata read its keys.
		func = intent.getParcelableExtra("func");
		initview();
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registnetBroast();
		
	}
	private void initview() {
		context = this;
		network = (RelativeLayout) findViewById(R.id.network_relativelayout);
		if(IsNetworkAvailable.isNetworkAvailable(QueryLocainfortionActivity.this)){}else{
			network.setVisibility(View.VISIBLE);
		}
		
		lately = (RelativeLayout) findViewById(R.id.hor_re);
		latelyLocation = (TextView) findViewById(R.id.hor_zuijin_right);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		back = (ImageView) findViewById(R.id.head_back);
		title = (TextView) findViewById(R.id.head_title);
		listview = (ListView) findViewById(R.id.horizon_listview);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		
		back.setOnClickListener(imalistener);
		title.setText("目录");
		
		mScrollView.setHorizontalScrollBarEnabled(false);
		hlist = new ArrayList<LocalInformation>();
		list = new ArrayList<LocalInformation>();
		
		// Stays empty if no entry matches; if several match, the last one wins.
		String export = "";
		if(DataUtil.listexport != null && DataUtil.listexport.size() >0){
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				if(DataUtil.listexport.get(i).getUnitExt().equals(func.getUnitKey())){
					export = DataUtil.listexport.get(i).getGroupJG();
				}
			}
		}
		locainfor.setName(DataUtil.tearch.getTeaSchName());
		locainfor.setCode_allid(export);
		
		// One code "A" queries PrtCode='A', the children of A; "A,B" queries CodeALLID='A'or
		// CodeALLID='B', the nodes themselves. An empty export splits to one empty element, so it
		// takes the first branch.
		String[] strexport = export.split(",");
		if(strexport.length ==1){
			String where = "PrtCode='"+export+"'";
			getdata(where, false);
		}else if(strexport.length >1){
			String where = "";
			for (int i = 0; i < strexport.length; i++) {
				if(i == 0){
					where = "CodeALLID='"+strexport[i]+"'";
				}else {
					where = where+"or CodeALLID='"+strexport[i]+"'";
				}
			}
			getdata(where,false);
		}
		
		mGridView.setOnItemClickListener(glistener);
		listview.setOnItemClickListener(listener);
		characterParser = CharacterParser.getInstance();
		
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(list.size() >0 ){
			showLately();
			
		}
		latelyLocation.setOnClickListener(imalistener);
	}
	public void getdata(String where,final Boolean isnull) {
		 // Each call replaces the shared handler with a new one bound to this call's isnull flag;
		 // it is created on the calling thread's looper, here the main thread.
		 ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				md.hideProgressDialog();
				super.handleMessage(msg);
				// Code 1000 takes the parse path; any other code shows msg.obj as a toast.
				if (msg.what == 1000) {
					try {
						list = ParsonData.resultCompanyitem(msg);
						JSONArray obj = (JSONArray) msg.obj;
						backOnUI();
					} catch (Exception e) {
						if(!isnull){
							if(isone && list.size() == 0){
								String mwhere = "CodeALLID='"+locainfor.getCode_allid()+"'";
								getdata(mwhere,true); 
							}
							}
						// The recent-location bar is hidden on every parse failure, retry or not.
						lately.setVisibility(View.GONE);
					}
				} else {
					toast(msg.obj.toString());
				}
			};
		};
		
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
		// The table name is built from the enterprise key, and rows come back ordered by CodeALLID
		// ascending.
		DataUtil.startThread("select","USR"+func.getEnterpriseKey()+"SYSCodeData",where,"CodeALLID","ASC",fields);
	}
	
	/**
	 * 返回与最近位置点击监听
	 */
	View.OnClickListener imalistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				QueryLocainfortionActivity.this.finish();
				break;

			case R.id.hor_zuijin_right:
				// hlist now refers to the same list object as alist, so later crumb appends also
				// change alist. The list view is emptied at once while the children of the saved
				// last node load.
				hlist = alist;
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				List<LocalInformation> flist = new ArrayList<LocalInformation>();
				adpter = new LocationAdapter(flist, context);
				listview.setAdapter(adpter);
				
				String where = "PrtCode='"+alist.get(alist.size()-1).getCode_allid()+"'";
				getdata(where, false);
				
			    setValue();
				break;
			}
		}
	};
	/**
	 * HorizontalListView点击监听
	 */
	AdapterView.OnItemClickListener glistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Crumbs after the tapped one are dropped: tapping position 2 of [root, A, B, C]
			// leaves [root, A, B]. The tapped node is then reloaded with the same one-code or
			// many-code rule as initview.
			LocalInformation infor = (LocalInformation) parent.getItemAtPosition(position);
			List<LocalInformation> hlist2 = hlist;
			hlist = new ArrayList<LocalInformation>();
			int i = 0;
			for (i = 0; i <=position; i++) {
				hlist.add(hlist2.get(i));
			}
			imgAdapter = new ImageAdapter(context, hlist);
			mGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();
			String[] strexport = infor.getCode_allid().split(",");
			if(strexport.length ==1){
				String where = "PrtCode='"+infor.getCode_allid()+"'";
				getdata(where, false);
			}else if(strexport.length >1){
				String where = "";
				for (i = 0; i < strexport.length; i++) {
					if(i == 0){
						where = "CodeALLID='"+strexport[i]+"'";
					}else {
						where = where+"or CodeALLID='"+strexport[i]+"'";
					}
				}
				getdata(where,false);
			}
			
			setValue();
		}
	};
	/**
	 * listview点击监听
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation minfor = (LocalInformation) parent.getItemAtPosition(position);
			
			// A non-empty code_crt marks a node that has children, so the click goes down a level;
			// otherwise it opens the detail list.
			if(minfor.getCode_crt()!= null && !minfor.getCode_crt().equals("")){
				String where = "PrtCode='"+minfor.getCode_allid()+"'";
				
				//存本地，用于记录最近位置
				saveSql(minfor);
				// saveSql wrote hlist before this append plus minfor, so the saved path matches
				// the crumb path after this line.
				hlist.add(minfor);
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				getdata(where, false);
			}else {
				// 每次打开都只带本次路径的编码
				mycode = new ArrayList<String>();
				// Only the last two crumbs are kept: for [root, A, B] mycode becomes [A, B,
				// tapped]; for [root, A] it becomes [root, A, tapped], so at most three codes.
				if(hlist.size()>2){
					mycode.add(hlist.get(hlist.size()-2).getCode_allid());
					mycode.add(hlist.get(hlist.size()-1).getCode_allid());
				}else {
					for (int i = 0; i < hlist.size(); i++) {
						mycode.add(hlist.get(i).getCode_allid());
					}
				}
				
				mycode.add(minfor.getCode_allid());
				Intent intent = new Intent(context, LoadInforListActivity.class);
				intent.putExtra("infor", minfor);
				intent.putExtra("bianma", bianma);
				intent.putExtra("type", "XSDA");
				intent.putExtra("func", func);
				intent.putStringArrayListExtra("code", (ArrayList<String>) mycode);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * runOnUiThread runs the block at once when already on the UI thread, otherwise posts it
	 * there.
	 */
	public void backOnUI() {
		 runOnUiThread(new Runnable() {
			public void run() {
				if (list.size() > 0) {
					showLately();
				}
				adpter = new LocationAdapter(list, context);
				// The root crumb is added only on the first success, so later loads keep the path
				// the clicks built.
				if(isone){
					hlist.add(locainfor);
					imgAdapter = new ImageAdapter(context, hlist);
					isone =false;
					mGridView.setAdapter(imgAdapter);
				}
				listview.setAdapter(adpter);
				
				// imgAdapter is set either in the block above on the first success or by a click
				// handler before its request.
				imgAdapter.notifyDataSetChanged();
				setValue();
			}
		});
	}
	
	
	private void setValue() {

		// Each crumb gets 200 px: three crumbs give a 600 px grid with three columns, one row wide
		// enough for the horizontal scroll view to scroll.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imgAdapter.getCount() * 200, LinearLayout.LayoutParams.WRAP_CONTENT);
                 mGridView.setLayoutParams(params);
                 mGridView.setColumnWidth(200); // 设置列表项宽
                 mGridView.setStretchMode(GridView.NO_STRETCH);
                 mGridView.setNumColumns(imgAdapter.getCount());

                 // Posting waits until the new width is laid out, so scrolling to the right end
                 // shows the newest crumb.
                 mScrollView.post(new Runnable() {
                	 @Override
					public void run() {
                		mScrollView.fullScroll(View.FOCUS_RIGHT); 
					}
				});
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<LocalInformation> filterDateList = new ArrayList<LocalInformation>();
		// Empty input shows the full list again, using the same list object.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (LocalInformation loca : list) {
				String name = loca.getName();
				// Matches when the name contains the text or when characterParser.getSelling of
				// the name starts with it; a null name would throw here.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(loca);
				}
			}
		}
		adpter = new LocationAdapter(filterDateList, context);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}
	
	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	public void saveSql(LocalInformation infor) {
		// Called before the inserts; then every crumb is inserted in path order and the tapped
		// node last.
		SqlliteDatabaseUtil.updataLocation2();
		for (int i = 0; i < hlist.size(); i++) {
			SqlliteDatabaseUtil.insertLocation2(hlist.get(i));
		}
		SqlliteDatabaseUtil.insertLocation2(infor);
		
	}
	public void showLately() {
		alist = SqlliteDatabaseUtil.querylocation2();
		// The bar appears only with more than one saved row, and shows the name of the last row.
		if(alist !=null && alist.size()>1){
			lately.setVisibility(View.VISIBLE);
			latelyLocation.setText(alist.get(alist.size()-1).getName());

		}
	}
		/**
		 * 网络广播接收者
		 */
		public void registnetBroast() {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Connectivity is checked again on each change broadcast rather than read from
					// the intent.
					if(IsNetworkAvailable.isNetworkAvailable(QueryLocainfortionActivity.this)){
						network.setVisibility(View.GONE);
					}else {
						network.setVisibility(View.VISIBLE);
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
		/**
		 * 销毁时注销网络广播接收者
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes the receiver registered in registnetBroast when the activity is destroyed.
			unregisterReceiver(mBroadcastReceiver);
		}
}

/*
 * Lets the user drill down through a hierarchy of code rows to reach a class and open its
 * schedule. The breadcrumb hlist is shown in a horizontally scrolling GridView. The children of
 * the current node fill the ListView; getdata fetches them with a PrtCode filter, and the search
 * box can filter them. Tapping a child that has a Code_crt saves the path to SQLite, appends the
 * child to the breadcrumb and loads its children. Tapping a child without one opens
 * ChoiceClassScheduleActicity. Tapping a breadcrumb item trims the path back to that item, and
 * tapping the recent row restores the last saved path.
 */
package com.lorrovex.hyx.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.ChoiceClassScheduleActicity;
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
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;
import com.lorrovex.hyx.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class PushMyClassFragmnet extends Fragment {

	/**
	 * Breadcrumb from the root node to the current node, in tap order. The GridView shows one
	 * column per entry.
	 */
	private List<LocalInformation>hlist;
	/**
	 * Children of the current node as returned by the latest query. filterData uses it as the
	 * unfiltered source.
	 */
	private List<LocalInformation> list;
	/**
	 * Saved path read back from SQLite by showLately.
	 */
	List<LocalInformation>alist;
	private List<LocalInformation> glist;
	private List<FieldModel> stulist;
	private ListView listview;
	private HorizontalScrollView mScrollView;
	private ImageAdapter imgAdapter;
	LocationAdapter adpter ;
	Context context;
	MyProgressDialog md = new MyProgressDialog();
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	private GridView mGridView;
	Intent intent;
	RelativeLayout lately;
	TextView latelyLocation;
	List<String> mycode = new ArrayList<String>();
	FunctionInformation func;
	Boolean isquery = false;
	/**
	 * Stays true until the first successful result is shown. It gates adding the root node to the
	 * breadcrumb and the fallback query in getdata.
	 */
	Boolean isone=true;
	public PushMyClassFragmnet(FunctionInformation func){
		this.func = func;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hor2,
				container, false);
		 initview(view);
		return view;
	}
	
	private void initview(View view) {
		context = getActivity();
		lately = (RelativeLayout) view.findViewById(R.id.hor_re);
		latelyLocation = (TextView) view.findViewById(R.id.hor_zuijin_right);
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		listview = (ListView) view.findViewById(R.id.horizon_listview);
		mGridView = (GridView) view.findViewById(R.id.mGridView);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		hlist = new ArrayList<LocalInformation>();
		list = new ArrayList<LocalInformation>();
		String export = "";
		if(DataUtil.listexport!=null&&DataUtil.listexport.size()>0){
			for (int i = 0; i < DataUtil.listexport.size(); i++) {
				// The root code is the GroupJG of the last XSDA entry, or empty if there is none.
				if(DataUtil.listexport.get(i).getUnitExt().equals("XSDA")){
					export =DataUtil.listexport.get(i).getGroupJG();
				}
			}
		}
		String where ="PrtCode='"+export+"'";
		// The root breadcrumb node is labelled with the teacher's school name and carries the root
		// code.
		locainfor.setName(DataUtil.tearch.getTeaSchName());
		locainfor.setCode_allid(export);
		getdata(where,false);
		mGridView.setOnItemClickListener(glistener);
		listview.setOnItemClickListener(listener);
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
		if(list.size()>0){
			showLately();
		}
		latelyLocation.setOnClickListener(imalistener);
	}
	View.OnClickListener imalistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hor_zuijin_right://点击最近的时候
				// hlist becomes the same list object as alist, so later breadcrumb appends also
				// change alist.
				hlist = alist;
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				List<LocalInformation> flist = new ArrayList<LocalInformation>();
				// The rows are cleared before the query so old children are not shown while the
				// children of the last saved node load.
				adpter = new LocationAdapter(flist, context);
				listview.setAdapter(adpter);
				String where = "PrtCode='"+alist.get(alist.size()-1).getCode_allid()+"'";
				getdata(where,false);
				setValue();
				break;
			}
		}
	};
	AdapterView.OnItemClickListener glistener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation infor = (LocalInformation) parent.getItemAtPosition(position);
			List<LocalInformation> hlist2 = hlist;
			hlist =new ArrayList<LocalInformation>();
			// Keeps the entries up to and including the tapped one. For example, tapping position
			// 1 of [School, Grade1, Class3] leaves [School, Grade1].
			for (int i = 0; i <= position; i++) {
				hlist.add(hlist2.get(i));
			}
			imgAdapter = new ImageAdapter(context, hlist);
			mGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();
			String where = "PrtCode='"+infor.getCode_allid()+"'";
			getdata(where,false);
			setValue();
		}
	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation minfor = (LocalInformation) parent.getItemAtPosition(position);
			// A node without a Code_crt has no children to drill into, so it opens the schedule
			// screen directly.
			if(minfor.getCode_crt()==null||minfor.getCode_crt().equals("")){
				Intent intent = new Intent(context, ChoiceClassScheduleActicity.class);
				intent.putExtra("func", func);
				intent.putExtra("key", minfor.getCode_allid());
				intent.putExtra("name", minfor.getName());
				startActivity(intent);
			}else{
				String where = "PrtCode='"+minfor.getCode_allid()+"'";
				// saveSql runs before the node is appended, so the stored path is the old
				// breadcrumb plus this node, each appearing once.
				saveSql(minfor);
				hlist.add(minfor);
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				getdata(where,false);
			}
		}
	
	};
	/**
	 * Calls updataLocation2 first, then inserts every breadcrumb entry and finally the new node,
	 * which writes the full path in order.
	 */
	public void saveSql(LocalInformation infor) {
		SqlliteDatabaseUtil.updataLocation2();
		for (int i = 0; i < hlist.size(); i++) {
			SqlliteDatabaseUtil.insertLocation2(hlist.get(i));
		}
		SqlliteDatabaseUtil.insertLocation2(infor);
	}
	LocalInformation locainfor = new LocalInformation();
	public void getdata(String where,final Boolean isnull){
		// The handler is installed before the thread starts, so this request's result reaches this
		// handler.
		ConstParas.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				md.hideProgressDialog();
					super.handleMessage(msg);
					if (msg.what == 1000) {
						try {
							list = ParsonData.resultCompanyitem(msg);
							JSONArray obj = (JSONArray) msg.obj;
							backOnUI();
						} catch (Exception e) {
							// If a first load fails with no rows, the code falls back to fetching
							// the root row itself by CodeALLID. Passing isnull=true stops that
							// fallback from triggering another one.
							if(!isnull&&isone&&list.size()==0){
								String mwhere = "CodeALLID='"+locainfor.getCode_allid()+"'";
								getdata(mwhere,true);
								}
							lately.setVisibility(View.GONE);
						}
					} else {
						toast(msg.obj.toString());
					}
				}
		};
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[]fields = ConstMethod.genSysFields("USRSYSCode");
		DataUtil.startThread("select","USR" + DataUtil.userinfor.getEnterpriseNO() + "SYSCodeData",where,"CodeALLID", "ASC",fields);
	}
	public void backOnUI(){
		// The recent row is refreshed whenever a query returns rows.
		if(list.size()>0){
			showLately();
		}
		adpter = new LocationAdapter(list, context);
		// Only on the first success is the root node added to the breadcrumb and the breadcrumb
		// adapter created. Later calls reuse the adapter that the listeners set.
		if(isone){
			hlist.add(locainfor);
			imgAdapter = new ImageAdapter(context, hlist);
			isone = false;
			mGridView.setAdapter(imgAdapter);
		}
		listview.setAdapter(adpter);
		imgAdapter.notifyDataSetChanged();
		setValue();
	}
	private void setValue() {
		// Each breadcrumb column is 200 pixels wide, so three entries give a grid 600 pixels wide
		// with three columns and no stretching.
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(imgAdapter.getCount() * 200 , LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params); // 设置GridView的宽度
		mGridView.setColumnWidth(200); // 设置列表项宽
		mGridView.setStretchMode(GridView.NO_STRETCH); // 设置拉伸模式
		mGridView.setNumColumns(imgAdapter.getCount()); // 设置列数量=列表集合数
		// Posting the scroll defers it until the new width has been laid out, so the latest
		// breadcrumb entry stays in view.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(mScrollView.FOCUS_RIGHT); // 滚动到最右边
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
		// An empty filter shows the full child list itself rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (LocalInformation loca : list) {
				String name = loca.getName();
				// A row matches if its name contains the text, or if CharacterParser.getSelling of
				// its name starts with the text.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(loca);
				}
			}
		}
		adpter = new LocationAdapter(filterDateList, context);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged(); // 通知listView，数据发生改变
	}

	public void toast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	public void showLately(){
		alist = SqlliteDatabaseUtil.querylocation2();
		// The recent row appears only when more than one saved entry exists, and it shows the name
		// of the last one.
		if(alist != null && alist.size() > 1){
			lately.setVisibility(View.VISIBLE);
			latelyLocation.setText(alist.get(alist.size()-1).getName());
		}
	}
}

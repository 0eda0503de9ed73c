/*
 * Lets the user walk a code hierarchy and pick either a node or, when type is "1", a teacher row,
 * then hands the pick to QueryPushFragment through DataUtil.item and closes. The intent's "type"
 * chooses the branch: "1" uses the JSDA root and the first recent-path store, "2" the XSDA root
 * and the second store. Every query runs through DataUtil.startThread, and its result goes to
 * whichever Handler was last stored in the shared ConstParas.handler, so each new request replaces
 * the earlier callback. hlist holds the breadcrumb path drawn in the grid and list holds the rows
 * in the list view; clicks on either re-query and rebuild both adapters.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.ImageAdapter;
import com.lorrovex.hyx.adapter.LocationAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.GroupItem;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.fragment.QueryPushFragment;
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

public class ChoiceTeachAndClassActivity extends Activity {

	Context context;
	FunctionInformation func;
	Intent intent;
	MyProgressDialog md = new MyProgressDialog();
	TextView latelyLocation;
	// 放置最近位置设置的容器
	RelativeLayout lately;
	List<String> mycode = new ArrayList<String>();

	/**
	 * Breadcrumb path from the root to the current node; the grid shows it and saveSql persists it
	 * as the recent path.
	 */
	private List<LocalInformation> hlist;
	/**
	 * Rows currently offered in the list view. A query result, panduanjs or the recent-path click
	 * replaces it, and filterData filters it.
	 */
	private List<LocalInformation> list;
	// 适配器的对象适配集合数据
	LocationAdapter adpter;
	private ListView listview;

	/**
	 * True until the first result reaches backOnUI. While it is true, an empty first result
	 * triggers one retry, and backOnUI seeds the breadcrumb with the root.
	 */
	Boolean isone = true;

	// 放置当前位置滚动显示的图片,文字容器
	private GridView mGridView;
	// 设置图片滚动的图片适配器
	private ImageAdapter imgAdapter;
	// 当前位置的横向滚动容器
	private HorizontalScrollView mScrollView;

	private ClearEditText mClearEditText;

	// 放置汉字转换拼音的工具
	private CharacterParser characterParser;

	private List<LocalInformation> glist;

	/**
	 * Root node built in initview from the school name and the matching GroupTopJG codes; it
	 * becomes the first breadcrumb.
	 */
	LocalInformation locainfor = new LocalInformation();
	String type = "";
	
	/**
	 * Rows last read by showLately. The recent-path click uses them as the new breadcrumb and
	 * queries the children of the last one.
	 */
	List<LocalInformation> alist;
	
	private SelectFields[] stufieldsjs;
	private List<FieldModel> stulistjs;
	
	private List<FieldModel> stulist;
	/**
	 * Teacher table name for this enterprise, queried by startjsinformation.
	 */
	String jstabname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hor3);
		intent = getIntent();
		// 获取传入的参数
		func = intent.getParcelableExtra("func");
		type = intent.getStringExtra("type");
		jstabname = "USR"+func.getEnterpriseKey()+"EXTJSDAZZRYKA01";
		initview();
	}

	private void initview() {
		context = this;
		lately = (RelativeLayout) findViewById(R.id.hor_re);
		latelyLocation = (TextView) findViewById(R.id.hor_zuijin_right);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		listview = (ListView) findViewById(R.id.horizon_listview);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);// 去除滚动条
		hlist = new ArrayList<LocalInformation>();
		list = new ArrayList<LocalInformation>();
		String export = "";
		// If several listexport entries match the unit, the last match wins; with no match, export
		// stays empty.
		if (type.equals("1")) {
			if (DataUtil.listexport != null&&DataUtil.listexport.size()>0) {
				for (int i = 0; i < DataUtil.listexport.size(); i++) {
					if (DataUtil.listexport.get(i).getUnitExt().equals("JSDA")) {
						export = DataUtil.listexport.get(i).getGroupTopJG();
					}
				}
			}
		}
		if (type.equals("2")) {
			if (DataUtil.listexport != null&&DataUtil.listexport.size()>0) {
				for (int i = 0; i < DataUtil.listexport.size(); i++) {
					if (DataUtil.listexport.get(i).getUnitExt().equals("XSDA")) {
						export = DataUtil.listexport.get(i).getGroupTopJG();
					}
				}
			}
		}
		locainfor.setName(DataUtil.tearch.getTeaSchName());
		locainfor.setCode_allid(export);
		String where;
		// A single code, including the empty one (split gives one element), asks for its children
		// through PrtCode. Several comma-separated codes ask for those nodes themselves through
		// CodeALLID.
		String[] strexport = export.split(",");
		if (strexport.length == 1) {
			where = "PrtCode='" + escapeLiteral(export) + "'";
			getdata(where, false);
		} else if (strexport.length > 1) {
			where = "";
			for (int i = 0; i < strexport.length; i++) {
				if (i == 0) {
					where = "CodeALLID='" + escapeLiteral(strexport[i]) + "'";
				} else {
					where += "or CodeALLID='" + escapeLiteral(strexport[i]) + "'";
				}
			}
			getdata(where, false);
		}
		mGridView.setOnItemClickListener(glistener);

		listview.setOnItemClickListener(listener);

		characterParser = CharacterParser.getInstance();

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据输入框中内容，对listview中内容进行过滤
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
		// list is still the empty list created above, because getdata only fills it later in its
		// handler.
		if (list.size() > 0) {
			showLately();
		}

		latelyLocation.setOnClickListener(imalistener);
		findViewById(R.id.head_back).setOnClickListener(imalistener);
	}

	// 按条件查询编码数据
	public void getdata(String where, final Boolean isnull) {
		// 事件的监听回调
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 取消进度条的加载
				md.hideProgressDialog();
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						list = ParsonData.resultCompanyitem(msg);
						JSONArray obj = (JSONArray) msg.obj;
						if (isone) {
							// isnull marks the retry. For example, if the root "A" has no children
							// under PrtCode='A', a second query for CodeALLID='A' runs with isnull
							// true, so a second empty result goes to backOnUI instead of looping.
							if (list.size() == 0&&!isnull) {
								String mwhere = "CodeALLID='"+escapeLiteral(locainfor.getCode_allid())+"'";
								getdata(mwhere,true);
							}else{
								backOnUI();
							}
						} else {
							backOnUI();
						}
					} catch (Exception e) {
						// No rows: on the first load the root retries once by its own CodeALLID.
						if (isone && !isnull) {
							getdata("CodeALLID='"+escapeLiteral(locainfor.getCode_allid())+"'", true);
						}
						// Hides the recent-path bar whenever parsing fails, on the first load as
						// well as later.
						lately.setVisibility(View.GONE);
					}
				} else {
					toast(msg.obj.toString());
				}
			}
		};
		md.showProgressDialog("", "正在获取数据...", context);

		SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey()
				+ "SYSCodeData", where, "CodeALLID", "ASC", fields);
	}

	public void backOnUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 检测是否有最近访问的页面数据
				if (list.size() > 0) {
					showLately();
				}
				// A new adapter is built on every result because list has been replaced by a new
				// list object.
				adpter = new LocationAdapter(list, context);
				if (isone) {
					// Only the first result adds the root; later breadcrumbs are added by the
					// click listeners.
					hlist.add(locainfor);
					imgAdapter = new ImageAdapter(context, hlist);
					isone = false;
					mGridView.setAdapter(imgAdapter);
				}
				listview.setAdapter(adpter);
				// imgAdapter exists here: either the first result just created it, or a click
				// created it before that later query.
				imgAdapter.notifyDataSetChanged();
				setValue();
			}
		});
	}

	/**
	 * 设置图片自适应宽度填充满单元格
	 */
	private void setValue() {
		// The grid is widened to one 200-pixel column per breadcrumb, so 3 crumbs give a
		// 600-pixel, 3-column row inside the horizontal scroller.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imgAdapter.getCount() * 200, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(200);// 设置每个图片的宽度
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(imgAdapter.getCount());// 设置更新后列表项的个数
		// 移动当滚动到最右边
		mScrollView.post(new Runnable() {
			public void run() {
				mScrollView.fullScroll(mScrollView.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * 搜索过滤
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<LocalInformation> filterDateList = new ArrayList<LocalInformation>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses list itself rather than a copy.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (LocalInformation loca : list) {
				String name = loca.getName();
				// Matches when the name contains the text, or when characterParser.getSelling's
				// form of the name starts with it.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(loca);
				}
			}
		}

		adpter = new LocationAdapter(filterDateList,context);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}

	/**
	 * 吐司显示
	 * 
	 * @param str
	 */
	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil. A null value becomes the text
		// "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Clears or updates the recent-path store for this type, then writes each current breadcrumb
	 * followed by the clicked node. The listener calls this before appending infor to hlist, so
	 * infor is written only once.
	 */
	public void saveSql(LocalInformation infor) {
		if (type.equals("1")) {
			SqlliteDatabaseUtil.updataLocation();
			for (int i = 0; i < hlist.size(); i++) {
				SqlliteDatabaseUtil.insertLocation(hlist.get(i));
			}
			SqlliteDatabaseUtil.insertLocation(infor);
		} else if (type.equals("2")) {
			SqlliteDatabaseUtil.updataLocation2();
			for (int i = 0; i < hlist.size(); i++) {
				SqlliteDatabaseUtil.insertLocation2(hlist.get(i));
			}
			SqlliteDatabaseUtil.insertLocation2(infor);
		}

	}

	public void showLately() {
		if (type.equals("1")) {
			alist = SqlliteDatabaseUtil.querylocation();
			// The bar is only made visible when more than one row is stored; otherwise its
			// visibility is left unchanged. It shows the name of the last stored row.
			if (alist != null && alist.size() > 1) {
				lately.setVisibility(View.VISIBLE);
				latelyLocation.setText(alist.get(alist.size() - 1).getName());
			}
		} else if (type.equals("2")) {
			alist = SqlliteDatabaseUtil.querylocation2();
			if (alist != null && alist.size() > 1) {
				lately.setVisibility(View.VISIBLE);
				latelyLocation.setText(alist.get(alist.size() - 1).getName());
			}
		}
	}

	// 事件监听的源码
	View.OnClickListener imalistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				ChoiceTeachAndClassActivity.this.finish();
				break;
			case R.id.hor_zuijin_right:
				// The breadcrumb becomes the stored recent path itself, and the list is emptied
				// until the children of that path's last node arrive.
				hlist = alist;
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				List<LocalInformation> flist = new ArrayList<LocalInformation>();
				adpter = new LocationAdapter(flist, context);
				listview.setAdapter(adpter);
				String where = "PrtCode='" + escapeLiteral(alist.get(alist.size() - 1).getCode_allid())+"'";
				getdata(where, false);
				setValue();
				break;
			}
		}
	};

	// 列表item事件监听
	AdapterView.OnItemClickListener glistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation infor = (LocalInformation) parent
					.getItemAtPosition(position);
			List<LocalInformation> hlist2 = hlist;
			hlist = new ArrayList<LocalInformation>();
			// Keeps the crumbs up to and including the clicked one; clicking position 1 of 4
			// crumbs keeps the first 2.
			for (int i = 0; i <= position; i++) {
				hlist.add(hlist2.get(i));
			}
			imgAdapter = new ImageAdapter(context, hlist);
			mGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();
			String where = "";// 每一次进行查询都是一个条件，在进行查询之前都需要进行条件清除操作
			String infocodes = "";// 放置当前参数值
			// Uses the same rule as initview: one code queries its children, several codes query
			// those nodes.
			String[] strexport = infor.getCode_allid().split(",");
			if (strexport.length == 1) {
				infocodes = infor.getCode_allid();
				where = "PrtCode='" + escapeLiteral(infocodes) + "'";
				getdata(where, false);
			} else if (strexport.length > 1) {
				where = "";
				for (int i = 0; i < strexport.length; i++) {
					if (i == 0) {
						where = "CodeALLID='" + escapeLiteral(strexport[i]) + "'";
					} else {
						where += "or CodeALLID='" + escapeLiteral(strexport[i]) + "'";
					}
				}
				getdata(where, false);
			}
			setValue();
		}
	};

	// 普通item项监听事件
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation minfor = (LocalInformation) parent
					.getItemAtPosition(position);
			// A non-empty Code_crt is treated as a node to open: record the path, extend the
			// breadcrumb and load its children.
			if(minfor.getCode_crt()!=null&&!minfor.getCode_crt().equals("")){
				// 将部门的信息加入进图片视图中
				String where = "PrtCode='" + escapeLiteral(minfor.getCode_allid())+"'";
				//存本地，用于记录最近位置
				saveSql(minfor);
				hlist.add(minfor);
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				getdata(where, false);
			}else if(minfor.getType()!=null&&minfor.getType().equals("101")){
				GroupItem item = new GroupItem();
				item.setKey(minfor.getCode_allid());
				item.setName(minfor.getName());
				DataUtil.item = item;
				QueryPushFragment.onresh("1");
				ChoiceTeachAndClassActivity.this.finish();
			}else{
				// In mode "2" a leaf node is the pick itself.
				if(type.equals("2")){
					GroupItem item = new GroupItem();
					item.setKey(minfor.getCode_allid());
					item.setName(minfor.getName());
					DataUtil.item = item;
					QueryPushFragment.onresh("2");
					ChoiceTeachAndClassActivity.this.finish();
				}
				// In mode "1" a leaf node opens its teacher list. The field definitions are
				// fetched first unless stulistjs is already cached from an earlier load.
				if(type.equals("1")){
					hlist.add(minfor);
					list = new ArrayList<LocalInformation>();
					adpter = new LocationAdapter(list, context);
					listview.setAdapter(adpter);
					imgAdapter = new ImageAdapter(context, hlist);
					mGridView.setAdapter(imgAdapter);
					setValue();
					// JHXKeyG=0 is an extra filter on teacher rows, alongside the node code in
					// A01003.
					String where = "A01003='"+escapeLiteral(minfor.getCode_allid())+"' AND JHXKeyG=0";
					if(stulistjs!=null&&stulistjs.size()>0){
						startjsinformation(where);
					}else{
						startjssfied(where);
					}
				}
			}
		}
	};
	
	
	 /**
	  * Loads the visible A01 field definitions for JSDA in FieldID order, then chains into
	  * startjsinformation with the same where clause. stulistjs must be set before that call,
	  * because the row parser needs it.
	  */
	 public void startjssfied(final String where){ 
		  SelectFields[] fields =ConstMethod.genSysFields("USRSYSFields");
		  DataUtil.startThread("select", "USR"+func.getEnterpriseKey()+"SYSFieldS",
				  "UnitExt='JSDA' and TABLEID='A01' AND FieldShow=1", "FieldID", "ASC",fields);
		  ConstParas.handler=new Handler(){
				@Override
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						if(msg.what==1000){
							try{
								JSONArray json = (JSONArray) msg.obj;
								stulistjs = ParsonData.resultLocation2Field(msg);
								// stufieldsjs becomes the column list requested from the teacher
								// table.
								stufieldsjs = ConstMethod.genGetFields(json);
								startjsinformation(where);
							}catch(Exception e){
								toast(msg.obj.toString());
							}
						}else {
							toast(msg.obj.toString());
						}
					}
		  };
	  }
	 public void startjsinformation(String where){
		 // Selects teacher rows sorted by A01004, using the columns startjssfied stored.
		 DataUtil.startThread("select", jstabname, where, "A01004", "ASC",stufieldsjs);
		 ConstParas.handler=new Handler(){
			  @Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					if(msg.what==1000){
						try{
							JSONArray obj = (JSONArray) msg.obj;
							// Parsing relies on stulistjs to map each row's values to field ids.
							List<List<DataConstructor>> datalist = ParsonData.resovleJson(msg,stulistjs);
							// 将查询结果转换为列表数据并显示
							panduanjs(datalist);
						}catch(Exception e){
							// 吐司信息弹出
							toast(msg.obj.toString());
						}
					}else{
						toast(msg.obj.toString());
					}
				}
		  };
	 }

	 /**
	  * Turns each parsed row into a selectable entry: the JHXKEYA value becomes its code and the
	  * A01004 value its name. A row missing either field keeps that property unset.
	  */
	 public void panduanjs(List<List<DataConstructor>> datalist){
		 list = new ArrayList<LocalInformation>();
		 for (int i = 0; i < datalist.size(); i++) {
			 LocalInformation loca = new LocalInformation();
			 for (int j = 0; j < datalist.get(i).size(); j++) {
				 if(datalist.get(i).get(j).getId().equals("JHXKEYA")){
					 loca.setCode_allid(datalist.get(i).get(j).getValue());
				 }
				 if(datalist.get(i).get(j).getId().equals("A01004")){
					 loca.setName(datalist.get(i).get(j).getValue());
				 }
			 }
			 // Marking the entry "101" sends a later click into the selection branch of the list
			 // listener.
			 loca.setType("101");
			 list.add(loca);
		}
		 
		adpter = new LocationAdapter(list, context);
		listview.setAdapter(adpter);
	 }
	
}

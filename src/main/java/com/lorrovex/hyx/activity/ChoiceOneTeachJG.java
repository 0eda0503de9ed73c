/*
 * Lets the user walk a tree of organization codes from the enterprise's SYSCodeData table and pick
 * a teacher, handing the pick back through static fields in DataUtil. The start codes come from
 * the group of the export entry whose UnitExt is "XSDA". Tapping a row that has child codes adds
 * it to a horizontal breadcrumb grid and loads its children, and tapping a crumb cuts the path
 * back to that level. A row with no child codes loads the teacher field definitions once, then
 * that department's teachers as type "101" rows. Each query installs a new Handler in
 * ConstParas.handler, whose what==1000 branch reads a JSONArray result.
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
import com.lorrovex.hyx.adapter.ChoiceOneTeachAdapter;
import com.lorrovex.hyx.adapter.ImageAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.GroupItem;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class ChoiceOneTeachJG extends Activity {
	Intent intent ;
	FunctionInformation func;
	/**
	 * Rows shown in the list view. Each code query and each teacher query replaces it, and
	 * filterData always filters this list.
	 */
	private List<LocalInformation> list ;
	private ListView listview ;
	ChoiceOneTeachAdapter adpter;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	Context context ;
	private GridView mGridView;
	private ImageAdapter imgAdapter ;
	/**
	 * Breadcrumb path shown in the grid. Its first element is locainfor, added on the first
	 * successful load.
	 */
	private List<LocalInformation> hlist ;
	private List<LocalInformation> glist ;
	private HorizontalScrollView mScrollView;
	private SelectFields stufieldsjs[];
	private List<FieldModel> stulist;
	/**
	 * Teacher field definitions. Once loaded, later leaf taps skip the field query and go straight
	 * to the teacher query.
	 */
	private List<FieldModel> stulistjs;
	MyProgressDialog md = new MyProgressDialog();
	RelativeLayout lately;
	TextView latelyLocation ;
	List<LocalInformation> alist;
	List<String> mycode = new ArrayList<String>();
	/**
	 * Stays true until the first response adds the root crumb, so the root is added only once.
	 */
	Boolean isone = true;
	String jstabname ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hor3);
		intent = getIntent();
		func = intent.getParcelableExtra("func");
		// Requires the "func" parcelable extra, because the enterprise key is part of every table
		// name queried here.
		jstabname = "USR"+func.getEnterpriseKey()+"EXTJSDAZZRYKA01";
		initview();
	}
	/**
	 * Passes the choice to the activity held in DataUtil.activity, cast to AddExportTeachActivity,
	 * unless it is finishing. This screen closes either way.
	 */
	public void getcheck(LocalInformation infor){
		if(!DataUtil.activity.isFinishing()){
			((AddExportTeachActivity)DataUtil.activity).setjsJG(infor);
		}
		this.finish();
	}
	private void initview() {
		context = this;
		lately = (RelativeLayout) findViewById(R.id.hor_re);
		latelyLocation = (TextView)findViewById(R.id.hor_zuijin_right);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		listview = (ListView) findViewById(R.id.horizon_listview);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		hlist = new ArrayList<LocalInformation>();
		list = new ArrayList<LocalInformation>();
		String export = "";
		// If several entries have UnitExt "XSDA", the last one wins. If there are none, export
		// stays empty.
		if(DataUtil.listexport!=null&&DataUtil.listexport.size()>0){
			for(int i=0;i<DataUtil.listexport.size();i++){
				if(DataUtil.listexport.get(i).getUnitExt().equals("XSDA")){
					export = DataUtil.listexport.get(i).getGroupJG();
				}
			}
		}
		// The root crumb holds the teacher's school name and the whole comma-separated export
		// string, so tapping it runs the same query again through glistener.
		locainfor.setName(DataUtil.tearch.getTeaSchName());
		locainfor.setCode_allid(export);
		String[] strexport = export.split(",");
		
    	// One code lists its children by PrtCode, and several codes list the codes themselves. For
    	// example, "A,B" gives "CodeALLID='A'or CodeALLID='B'". An empty export splits to one
    	// empty element, giving PrtCode=''.
    	if(strexport.length==1){
    		String where = "PrtCode='"+export+"'";
    		getdata(where,false);
    	}else if(strexport.length>1){
    		String where="";
    		for(int i=0;i<strexport.length;i++){
    			if(i==0){
    				where = "CodeALLID='"+strexport[i]+"'";
    			}else{
    				where+= "or CodeALLID='"+strexport[i]+"'";
    			}
    		}
    		getdata(where,false);
    	}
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
		findViewById(R.id.head_back).setOnClickListener(imalistener);
	}
	
	View.OnClickListener imalistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				ChoiceOneTeachJG.this.finish();
				break;
			case R.id.hor_zuijin_right:
				// Restores the most recently saved path from SQLite as the breadcrumb, clears the
				// list and loads the children of the path's last element. alist is filled by
				// showLately.
				hlist = alist;
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				List<LocalInformation> flist = new ArrayList<LocalInformation>();
				adpter = new ChoiceOneTeachAdapter(flist, context);// 更新界面，列表为空
				listview.setAdapter(adpter);
				String where = "PrtCode='"+alist.get(alist.size()-1).getCode_allid()+"'";
				getdata(where,false);
				setValue();
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener glistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps crumbs 0 through position. For example, tapping position 1 of a 4-crumb path
			// leaves 2 crumbs, and the tapped crumb's code is queried again.
			LocalInformation infor = (LocalInformation) parent.getItemAtPosition(position);
			List<LocalInformation> gllist  = hlist;
			hlist = new ArrayList<LocalInformation>();
			for(int i=0;i<=position;i++){
				hlist.add(gllist.get(i));
			}
			imgAdapter = new ImageAdapter(context, hlist);
			mGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();
			String[] strexport = infor.getCode_allid().split(",");
	    	if(strexport.length==1){
	    		String where = "PrtCode='"+infor.getCode_allid()+"'";
	    		getdata(where,false);
	    	}else if(strexport.length>1){
	    		String where="";
	    		for(int i=0;i<strexport.length;i++){
	    			if(i==0){
	    				where = "CodeALLID='"+strexport[i]+"'";
	    			}else{
	    				where+= "or CodeALLID='"+strexport[i]+"'";
	    			}
	    		}
	    		getdata(where,false);
	    	}
			setValue();
		}
	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LocalInformation minfor = (LocalInformation) parent
					.getItemAtPosition(position);
			// An empty Code_crt means the row has no child codes: it is either a teacher or a
			// department whose teachers should be listed.
			if(minfor.getCode_crt()==null||minfor.getCode_crt().equals("")){
				// 叶子节点：选中教师后返回
				if(minfor.getType()!=null&&minfor.getType().equals("101")){
					// DataUtil.item carries the chosen teacher's key and name back to the caller
					// before the activity closes.
					GroupItem item = new GroupItem();
					item.setKey(minfor.getCode_allid());
					item.setName(minfor.getName());
					DataUtil.item = item;
					finish();
				}else if(stulistjs!=null&&stulistjs.size()>0){
					// 没有下级的部门：列出该部门的教师
					startjsinformation(minfor.getCode_allid());
				}else{
					// First leaf department: the field definitions must load before the teacher
					// query can be built.
					startjssfied(minfor.getCode_allid());
				}

			}else{
				String where = "PrtCode='"
						+ minfor.getCode_allid() + "'";
				// The tapped row is added to the breadcrumb before its children arrive.
				hlist.add(minfor);
				imgAdapter = new ImageAdapter(context, hlist);
				mGridView.setAdapter(imgAdapter);
				getdata(where,false);
			}
			
		}
	};
	public void getdata(String where,Boolean isnull) {
		// Each call replaces the shared handler, and the progress dialog is hidden on any reply.
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				md.hideProgressDialog();
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						list = ParsonData.resultCompanyitem(msg);
						JSONArray obj = (JSONArray) msg.obj;
						backOnUI();
					} catch (Exception e) {
						// Any parse failure on a what==1000 reply is shown as having no manageable
						// departments, and the recent-path bar is hidden.
						toast("没有可以管辖的部门");
						lately.setVisibility(View.GONE);
					}
				} else {
					toast(msg.obj.toString());
				}
			}

		};
		md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
		// Results are sorted by CodeALLID in ascending order.
		DataUtil.startThread("select", "USR" + func.getEnterpriseKey()
				+ "SYSCodeData", where, "CodeALLID", "ASC", fields);		
	}

	public void backOnUI() {
		// Rebuilds the list adapter from the new list on the UI thread. The root crumb is added
		// only on the first response, so later loads never repeat it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				if(list.size()>0){
					showLately();
				}
				adpter = new ChoiceOneTeachAdapter(list, context);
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
		});
	}
	LocalInformation locainfor = new LocalInformation();
	/**
	 * Gives the grid one 200-pixel column per crumb so it grows sideways inside the scroll view.
	 * For example, 3 crumbs give a width of 600 and 3 columns. imgAdapter must already be set.
	 */
	private void setValue() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
				imgAdapter.getCount()*200, LinearLayout.LayoutParams.WRAP_CONTENT); 
		mGridView.setLayoutParams(params); 
		mGridView.setColumnWidth(200); 
		mGridView.setStretchMode(GridView.NO_STRETCH); 
		mGridView.setNumColumns(imgAdapter.getCount()); 
		// Posted so the scroll to the right end happens after the new width is laid out, keeping
		// the deepest crumb in view.
		mScrollView.post(new Runnable() { 
			@Override
			public void run() { 
				mScrollView.fullScroll(View.FOCUS_RIGHT); 
			} 
		}); 
	}

	/**
	 * Empty text shows the whole list again. Otherwise a row is kept if its name contains the text
	 * or if its CharacterParser spelling starts with it. Both checks are case-sensitive.
	 */
	private void filterData(String filterStr) {
		List<LocalInformation> filterDateList = new ArrayList<LocalInformation>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (LocalInformation loca : list) {
				String name = loca.getName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(loca);
				}
			}
		}
		adpter = new ChoiceOneTeachAdapter(filterDateList, context);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}
	public void toast(String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Calls updataLocation2, then inserts each crumb in order and finally infor. This makes the
	 * selection the last stored row, which is what showLately and the recent-path handler read.
	 */
	public void saveSql(LocalInformation infor){
		SqlliteDatabaseUtil.updataLocation2();
		for(int i=0;i<hlist.size();i++){
		SqlliteDatabaseUtil.insertLocation2(hlist.get(i));
		}
		SqlliteDatabaseUtil.insertLocation2(infor);
	}
	public void showLately(){
		alist = SqlliteDatabaseUtil.querylocation2();
		  // The bar appears only when more than one entry is stored. Its label is the last entry's
		  // name.
		  if(alist!=null&&alist.size()>1){
			  lately.setVisibility(View.VISIBLE);
			  latelyLocation.setText(alist.get(alist.size()-1).getName());
		  }
	  }
	/**
	 * Requests the shown teacher fields (UnitExt JSDA, table A01, FieldShow=1, ordered by
	 * FieldID). The reply fills stulistjs and stufieldsjs and then starts the teacher query for
	 * code.
	 */
	public void startjssfied(final String code){
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSFields");
		DataUtil.startThread("select", "USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='JSDA' and TABLEID='A01' AND FieldShow=1", 
				"FieldID","ASC", fields);
		ConstParas.handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            if (msg.what == 1000) {
	            	try {
						JSONArray json = (JSONArray) msg.obj;
						stulistjs = ParsonData.resultLocation2Field(msg);
						stufieldsjs = ConstMethod.genGetFields(json);
						startjsinformation(code);
					} catch (Exception e) {
						toast(msg.obj.toString());
					}
	            }else{
	            	toast(msg.obj.toString());
	            }
	        }
	    };
	}
	public void startjsinformation(String code){
		// 部门编码作为条件字段传入
		SelectFields[] fields = Arrays.copyOf(stufieldsjs, stufieldsjs.length + 1);
		fields[stufieldsjs.length] = new SelectFields("A01003", code, "C", "true", "=");
		DataUtil.startThread("select", jstabname, "JHXKEYG=0", "A01004", 
				"ASC", fields);
		ConstParas.handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            if (msg.what == 1000) {
	            	try {
						JSONArray obj = (JSONArray) msg.obj;
						List<List<DataConstructor>> datalist = ParsonData.resovleJson(msg, stulistjs);
						panduanjs(datalist);
	            	} catch (Exception e) {
						toast(msg.obj.toString());
					}
	            }else{
	            	toast(msg.obj.toString());
	            }
	        }
	    };
	}
	/**
	 * Builds one row per teacher, using column JHXKEYA as its code and A01004 as its name. A
	 * missing column leaves that value unset. Type "101" makes a later tap on the row finish the
	 * selection instead of querying again.
	 */
	public void panduanjs(List<List<DataConstructor>> datalist){
		list = new ArrayList<LocalInformation>();
		for(int i=0;i<datalist.size();i++){
			LocalInformation loca = new LocalInformation();
			for(int j=0;j<datalist.get(i).size();j++){
				if(datalist.get(i).get(j).getId().equals("JHXKEYA")){
					loca.setCode_allid(datalist.get(i).get(j).getValue());
				}
				if(datalist.get(i).get(j).getId().equals("A01004")){
					loca.setName(datalist.get(i).get(j).getValue());
				}
			}
			loca.setType("101");
			list.add(loca);
		}
		adpter = new ChoiceOneTeachAdapter(list, context);
		listview.setAdapter(adpter);
	}
	
}

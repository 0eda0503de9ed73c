/*
 * Lists teachers with a follow count for each, lets the user filter them by name and opens
 * std_tea_info for a tapped row. Loading is a chain of four background queries that all reply
 * through the shared ConstParas.handler. init asks for the teacher table's visible field
 * definitions. backOnUI then selects the teacher rows into list. setEnjCount asks for the A05
 * field definitions. backOnUIb selects A05 rows, adds one to a teacher's zNum for each row
 * carrying that teacher's key, and binds the adapter. Each step puts its own handler in place
 * before the next reply is handled, so the steps must run in this order. A connectivity receiver
 * is registered in onCreate and removed in onDestroy.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.std_tea_Adspter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.IsNetworkAvailable;
import com.lorrovex.hyx.utils.ParsonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class student_tea extends Activity {
	private String tablename = "";		//风采老师的信息表
	private String tablename2 = "";		//按老师key统计关注数的表
	/**
	 * Read from DataUtil.userinfor in onCreate, which must be non-null by then, and copied into
	 * each row as "StuKey".
	 */
	private String StudentKey="";
	Context context;
	ListView listView;
	Intent intent;
	SearchView sView;
	String editstr = "";
	/**
	 * The full, unfiltered rows; the search builds filtered copies, while backOnUIb replaces
	 * entries of this same list in place.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();	// listview数据适配器数据格式		
	ProgressDialog progressDialog;
	/**
	 * 网络不可用时显示的界面
	 */
	RelativeLayout network;
	/**
	 * 监听网络变化的广播
	 */
	BroadcastReceiver mBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.std_tea);
		network = (RelativeLayout) findViewById(R.id.network_relativelayout);
		// Shows the no-network overlay at start; after that the receiver keeps it in step with
		// connectivity changes.
		if (!IsNetworkAvailable.isNetworkAvailable(this)) {
			network.setVisibility(View.VISIBLE);
		}
		registnetBroast();
		// 数据加载提示
		((TextView)findViewById(R.id.head_title)).setText("教师风采");
		// Closed by the handlers of init (on failure), backOnUI and backOnUIb.
		progressDialog = ProgressDialog.show(student_tea.this, "","获取数据中...", true);
		progressDialog.setCancelable(true);// 允许返回
		
		listView = (ListView) findViewById(R.id.std_tea_listview);
		StudentKey=DataUtil.userinfor.getUserKey();

		
		intent = getIntent();
		func = intent.getParcelableExtra("func");
		// For example, enterprise 7, unit 3, lib 2 and table key A01 give "USR7EXT32A01", while
		// tablename2 ends in "A05".
		tablename = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()+func.getLibKey()+func.getTabreKey();
		tablename2 = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()+func.getLibKey()+"A05";
		// Runs before the listeners below are attached; its results arrive later through the
		// handler.
		init();
		// 搜索框
		sView=(SearchView) findViewById(R.id.std_tea_sv);
		sView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Non-empty text keeps rows whose name contains it (case-sensitive substring), for
				// example "王" matches "王明"; each match is copied into a new map with the same nine
				// keys.
				if(!newText.equals("")){
					// The adapter is cleared first, then replaced by one over the filtered copies.
					listView.setAdapter(null);
				List<Map<String,Object>> tempList=new ArrayList<Map<String,Object>>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).get("name").toString().indexOf(newText) != -1)//表示是包含查询关系
		            {
						/**
						* 新建临时的Map对象，并且将筛选出来的数据放入临时Map对象中
						*/
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("name",list.get(i).get("name"));
						map.put("title",list.get(i).get("title"));
						map.put("info",list.get(i).get("info"));
						map.put("img",list.get(i).get("img"));
						map.put("sch",list.get(i).get("sch"));
						map.put("yx",list.get(i).get("yx"));
						map.put("key",list.get(i).get("key"));
						map.put("zNum",list.get(i).get("zNum"));
						map.put("StuKey",list.get(i).get("StuKey"));
						/**
						* 将临时Map对象放入集合中
						*/
						tempList.add(map);
		            }
				}
				listView.setAdapter(new std_tea_Adspter(student_tea.this,tempList,func,listView));
				// Returning false leaves the SearchView to carry out its default handling of the
				// change.
				return false;
				}else{					
					// Empty text restores the adapter over the full list.
					listView.setAdapter(null);
					listView.setAdapter(new std_tea_Adspter(student_tea.this,list,func,listView));
					return true;
				}
			}
		});
		// 设置返回箭头事件
		ImageView img_back = (ImageView) findViewById(R.id.head_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override			
			public void onClick(View v) {
					student_tea.this.finish();
			}
		});
		  // 绑定监听器
         listView. setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			@SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
            	// Relies on the adapter returning the row map for a position; the cast is
            	// unchecked, so only the String-valued keys are read.
            	HashMap<String,String> map=(HashMap<String,String>) listView.getItemAtPosition(position);            	            	
            	String KEY=map.get("key");
            	String NAME=map.get("name");
            	String INFO=map.get("info");
            	// Joins school and department with a space, for example "师大" and "数学系" give "师大
            	// 数学系"; a missing part shows as "null".
            	String SCH =map.get("sch")+" "+map.get("yx");
            	
            	Intent new_act = new Intent(student_tea.this, std_tea_info.class);
            	new_act.putExtra("TEA_KEY", KEY);
            	new_act.putExtra("TEA_NAME", NAME);
            	new_act.putExtra("TEA_INFO", INFO);
            	new_act.putExtra("TEA_SCH", SCH);
            	// Passed on so the detail screen can build its own table name from the same keys.
            	new_act.putExtra("func", func);
        		startActivity(new_act);
            }
        });
	}
	
	FunctionInformation func;
	private List<FieldModel> dzstulist;	//关注数表的字段

	/**
	 * No null check is needed, since both callers pass String.valueOf results, which are never
	 * null.
	 */
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}

	private void init() {
		SelectFields[] sysFields = ConstMethod.genSysFields("USRSYSFields");				
		//此处需绑定单位扩展
		DataUtil.startThread("select", "USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='"+quoteLiteral(String.valueOf(func.getUnitKey()))+"' AND TABLEID='"+quoteLiteral(String.valueOf(func.getTabreKey()))+"' AND FieldShow=1", "FieldID", "ASC", sysFields);	
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						JSONArray json = (JSONArray)msg.obj;
						// stulist tells the parser which fields to read, and stufields is the
						// select list for the teacher query; backOnUI needs both.
						stulist=ParsonData.resultLocation2Field(msg);
						stufields=ConstMethod.genGetFields(json);
						backOnUI(stufields);
					} catch (Exception e) {
						// Any failure, for example msg.obj not being a JSONArray, shows "no info"
						// and closes the dialog, and the chain stops here.
						Toast.makeText(getApplicationContext(),"当前项目暂无信息", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				}
			}		
		};	
	}
	List<List<DataConstructor>> mdatalist;
	List<List<DataConstructor>> slist;
	SelectFields[] stufields;
	private List<FieldModel> stulist;

	/**
	 * The parameter shadows the stufields field; it is the select list built in init.
	 */
	public void backOnUI(final SelectFields[] stufields){
		// The handler is replaced before the teacher query starts, so the reply reaches this
		// handler rather than init's.
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						List<List<DataConstructor>> datalist=ParsonData.resovleJson(msg,stulist);					
						JSONArray obj=(JSONArray)msg.obj;
						/**
						 * 初始化一个maplist用来绑定listview
						 */
						list = new ArrayList<Map<String,Object>>();
						// 将数据适配到maplist
						for (int i = 0; i < datalist.size(); i++) {
							Map<String,Object>map = new HashMap<String,Object>();
							for(int j=0;j<datalist.get(i).size();j++){
									/**
									 * 姓名
									 */
								if(datalist.get(i).get(j).getId().equals("A01004")){
									map.put("name", datalist.get(i).get(j).getValue());
								}else if(datalist.get(i).get(j).getId().equals("A01011")){
									/**
									 * 标题
									 */
									map.put("title", datalist.get(i).get(j).getValue());
								}else if(datalist.get(i).get(j).getId().equals("A01012")){
									/**
									 * 内容
									 */
									map.put("info", datalist.get(i).get(j).getValue());
								}else if(datalist.get(i).get(j).getId().equals("A01019")){
									/**
									 * 毕业院校
									 */
									map.put("sch", datalist.get(i).get(j).getValue());
								}else if(datalist.get(i).get(j).getId().equals("A01020")){
									/**
									 * 院系
									 */
									map.put("yx", datalist.get(i).get(j).getValue());
								}else if(datalist.get(i).get(j).getId().equals("JHXKEYA")){
									/**
									* 老师的key
									*/
									map.put("key", datalist.get(i).get(j).getValue());
									// StuKey, img and zNum are set only when a row has a JHXKEYA
									// column; img holds the same key value, and zNum starts at 0
									// for backOnUIb to count up.
									map.put("StuKey", StudentKey);
								/**
								* 图片地址
								*/
									map.put("img",datalist.get(i).get(j).getValue());
								/**
								 * 老师关注数
								 */
									map.put("zNum",0);
								}								
							}						
							list.add(map);	
						} 
						//通过老师的key统计关注数
						setEnjCount(tablename2,list);
 
					} catch (Exception e) {
						if(msg.what==1000){
							Toast.makeText(
									getApplicationContext(),"当前项目暂无信息", 
									Toast.LENGTH_SHORT).show();								
						}
					}			
				}else{					
					// Any message code other than 1000 gets error #1003.
					Toast.makeText(getApplicationContext(), "数据载入错误！#1003", Toast.LENGTH_SHORT).show();
				}
				// Runs for every message, so the dialog closes before the follow counts arrive.
				progressDialog.dismiss();//取消进度图标
			}			
		};

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// backOnUI is called from a handler created on the main thread, so this runs at
				// once; it selects rows with JHXKEYG=0, ordered by JHXKEYC ascending.
				DataUtil.startThread("select", tablename, "JHXKEYG=0", "JHXKEYC", "ASC", stufields);
				

			}
		});
		
	}
	SelectFields[]dzstufields;
	//通过老师的key统计关注数
	public void setEnjCount(final String table,final List<Map<String, Object>> listx){			
		// Same two-step pattern as init, this time for the A05 table's field definitions.
		SelectFields[] sysFields = ConstMethod.genSysFields("USRSYSFields");				
		//此处需绑定单位扩展
		DataUtil.startThread("select", "USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='"+quoteLiteral(String.valueOf(func.getUnitKey()))+"' AND TABLEID='A05' AND FieldShow=1", "FieldID", "ASC", sysFields);	
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						JSONArray json = (JSONArray)msg.obj;
						dzstulist=ParsonData.resultLocation2Field(msg);
						dzstufields=ConstMethod.genGetFields(json);
						backOnUIb(dzstufields,table,listx);
					} catch (Exception e) {
						// If the field step fails, the teachers are still shown, with every zNum
						// left at 0.
						listView.setAdapter(new std_tea_Adspter(student_tea.this,listx,func,listView));
					}
				}
			}		
		};			
	}
	public void backOnUIb(final SelectFields[] stufields,final String table,final List<Map<String, Object>> listx){
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						// Parsed with the A05 field models stored by setEnjCount.
						List<List<DataConstructor>> datalist=ParsonData.resovleJson(msg,dzstulist);						
						
							// For every teacher and every A05 row, a JHXKEYB value equal to the
							// teacher's key adds one; a teacher with three such rows goes 0, 1, 2,
							// 3.
							for (int i = 0; i < list.size(); i++) {
								for(int j=0;j<datalist.size();j++){
									for(int n=0;n<datalist.get(j).size();n++){
										// The Object from the map is compared with equals, so a
										// match needs a string with exactly the same text.
										if(datalist.get(j).get(n).getId().equals("JHXKEYB")&&datalist.get(j).get(n).getValue().equals(list.get(i).get("key"))){	
											Map<String,Object>map = new HashMap<String,Object>();
											/**
											 * 老师的姓名
											 */
											map.put("name", list.get(i).get("name"));
											/**
											 * 老师的职位
											 */
											map.put("title", list.get(i).get("title"));
											/**
											 * 老师的风采
											 */
											map.put("info", list.get(i).get("info"));
											/**
											 * 老师的头像
											 */
											map.put("img",list.get(i).get("img"));
											/**
											 * 老师的key
											 */		
											map.put("key", list.get(i).get("key"));
											/**
											 * 老师的毕业院校
											 */
											map.put("sch", list.get(i).get("sch"));
											/**
											 * 老师的院系
											 */
											map.put("yx", list.get(i).get("yx"));
											/**
											 * 老师的点赞数
											 */
											map.put("zNum", (Integer.valueOf(list.get(i).get("zNum").toString())+1));
											/**
											 * 当前学生的key
											 */
											map.put("StuKey", StudentKey);
											// Each increment stores a fresh copy in the same slot,
											// so the next match reads the updated zNum.
											list.set(i, map);
										}										
									}
								}
							}
					// listx is the same list object updated above, so the counts are included.
					listView.setAdapter(new std_tea_Adspter(student_tea.this,listx,func,listView));

					} catch (Exception e) {
						if(msg.what==1000){
						listView.setAdapter(new std_tea_Adspter(student_tea.this,listx,func,listView));
						}							
					}			
				}else{					
					// Any message code other than 1000 gets error #1004.
					Toast.makeText(getApplicationContext(), "数据载入错误！ #1004", Toast.LENGTH_LONG).show();
				}
				progressDialog.dismiss();//取消进度图标
			}			
		};

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DataUtil.startThread("select", table, "JHXKEYG=0", "JHXKEYC", "ASC", stufields);				

			}
		});
		
	}
	
	/**
	 * 注册网络监听广播
	 */
	public void registnetBroast() {
		// Shows or hides the no-network overlay on each connectivity broadcast.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (IsNetworkAvailable.isNetworkAvailable(student_tea.this)) {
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
	
	/**
	 * 关闭当前activity时取消网络监听广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}

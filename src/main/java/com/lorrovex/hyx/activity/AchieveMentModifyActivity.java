/*
 * Lets a user enter or change one student's scores for a chosen exam type. Loading runs as a chain
 * of background selects, each started from the previous reply: A01 field definitions, then the
 * subject rows, then A02 definitions, then the class's exam types, then A03 definitions, then the
 * student's scores for the first exam type. The list adapter is rebuilt when the subjects arrive
 * and again when the scores arrive. Every step replaces the one shared ConstParas.handler, so each
 * reply reaches the step that asked for it and only one chain can be followed at a time. Saving
 * sends an insert or update for each pending Group in DataUtil.edit and closes the page once all
 * of them have answered.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.AchievementModifyAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.Group;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.IsNetworkAvailable;
import com.lorrovex.hyx.utils.MyPopwindow;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 成绩的添加修改页面
 * 
 */
public class AchieveMentModifyActivity extends Activity {
	private FunctionInformation func;//当前功能对应必要的信息
	private String classkey;//班级的KEY
	/**
	 * Subject rows, each a list of cells parsed with the A01 definitions in stulistkm; every
	 * adapter built on this page receives it.
	 */
	private List<List<DataConstructor>> listkm;//科目list
	private List<FieldModel> stulistkm;//科目的字段list
	private SelectFields[] stufieldskm;//科目的获取
	private List<FieldModel> stulistleixing;//考试类型字段list
	private SelectFields[]stufieldsleixing;//考试字段的获取
	private List<List<DataConstructor>> listleixing;//考试类型的list
	/**
	 * The student's score rows for the selected exam type. findScoreKey searches it to choose
	 * between insert and update, so it is reset whenever another exam type is loaded.
	 */
	private List<List<DataConstructor>> listleivalue;//成绩list
	private List<FieldModel> stulisteve;//成绩的分数的字段list
	private SelectFields[] stufieldseve;//分数的获取
	private String tabname2="";//类型表的名字
	private String tabname3="";//成绩表的名字
	private String stukey;//学生的KEY
	private String stuname;//学生姓名
	private ListView listview;
	private ImageView back;
	private TextView title;//title
	/**
	 * Set only in getdataeve. push refuses to save while it is null, and insert and modify write
	 * its code into A03005.
	 */
	private LocalInformation minfor;//当前选择的考试类型
	/**
	 * Built from listleixing in buildExamTypeList and shown by the exam-type popup; its first
	 * entry is loaded on start.
	 */
	private List<LocalInformation> poplist;//考试的类型
	private TextView leixing;
	private TextView add;//添加
	/**
	 * md covers the load chain and md2 covers the save; the error paths hide both because either
	 * may be showing.
	 */
	MyProgressDialog md=new MyProgressDialog();
	MyProgressDialog md2=new MyProgressDialog();
	private AchievementModifyAdapter adpter;
	
	private Intent intent;
	private Context context;
	BroadcastReceiver mBroadcastReceiver;
	RelativeLayout network;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_modify_layout);
		intent=getIntent();
		// func is dereferenced at once when the table names are built, so the caller must always
		// pass it.
		func=intent.getParcelableExtra("func");
		stukey=intent.getStringExtra("stukey");//学生的KEY
		classkey=intent.getStringExtra("classkey");
		stuname=intent.getStringExtra("stuname");
		// Worked example: enterprise key E1, unit key U and lib key L give USRE1EXTULA02 here and
		// USRE1EXTULA03 on the next line.
		tabname2="USR"+func.getEnterpriseKey()+"EXT"+func.getUnitKey()+func.getLibKey()+"A02";//类型表的名字
		tabname3="USR"+func.getEnterpriseKey()+"EXT"+func.getUnitKey()+func.getLibKey()+"A03";//成绩表的名字
		// initview must run first, because the receiver and the load chain use the banner, list
		// view and context that it sets.
		initview();
		registnetBroast();
		initdata();
	}
	/**
	 * 初始化控件
	 */
	private void initview(){
		//下面都是一些初始化数据
		DataUtil. edit=new ArrayList<Group>();
		context=this;
		poplist=new ArrayList<LocalInformation>();
		network=(RelativeLayout) findViewById(R.id.network_relativelayout);
		// The banner is only set here at start; after that the connectivity receiver keeps it in
		// step.
		if(!IsNetworkAvailable.isNetworkAvailable(this)){
			network.setVisibility(View.VISIBLE);
		}
		listview=(ListView) findViewById(R.id.am_mofify_listview);
		back=(ImageView) findViewById(R.id.am_modify_back);
		title=(TextView) findViewById(R.id.am_modify_title);
		add=(TextView) findViewById(R.id.am_modify_add);
		leixing=(TextView) findViewById(R.id.am_modify_textview);
		title.setText(stuname+"的成绩");
		add.setOnClickListener(listener);
		leixing.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}
	View.OnClickListener listener=new  View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.am_modify_back://返回
				finish();
				break;
			case R.id.am_modify_add://添加
				push();
				break;
			case R.id.am_modify_textview://选择考试类型
				choiceleixing();
				break;

			default:
				break;
			}
		}
	}; 
	/**
	 * 成绩添加或修改
	 */
	public void push(){
		// Without an exam type there is nothing to save the scores under.
		if(minfor==null){
			toast("请选择考试类型");
			return;
		}
		// All queued inserts and updates are started; the dialog is hidden and the page closes
		// once each has replied, a failed one shown as a toast.
		md2=new MyProgressDialog();
		md2.showProgressDialog("", "正在保存...",context);
		// Counts outstanding replies and is held in an array so the anonymous handler can
		// decrement it. Example: three edits, two of which already have scores, give two updates
		// and one insert, and the page closes on the third reply.
		final int[] left={DataUtil.edit.size()};
		for(int i=0;i<DataUtil.edit.size();i++){
			// An existing score row for the subject is updated by its key; otherwise a new row is
			// inserted.
			if(findScoreKey(DataUtil.edit.get(i))==null){
				insert(DataUtil.edit.get(i));
			}else{
				modify(DataUtil.edit.get(i),findScoreKey(DataUtil.edit.get(i)));
			}
		}
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 1000 is the success code used across this page; any other reply carries a
				// message in obj.
				if(msg.what!=1000){
					toast(msg.obj.toString());
				}
				if(--left[0]==0){
					md2.hideProgressDialog();
					finish();
				}
			}
		};
		// With no pending edits nothing is sent and no reply will come, so the page closes
		// straight away.
		if(left[0]==0){
			md2.hideProgressDialog();
			finish();
		}
	}
	/**
	 * 判断是否有值
	 * @param group
	 * @return
	 */
	public String findScoreKey(Group group){
		// Looks in every score row for the A03006 cell (the subject key) that equals the group's
		// id, and returns that row's first cell value as the row key. Null means no score exists
		// yet. Example: a row [k7, …, A03006=s3, …] and group id s3 give k7.
		for(int i=0;i<listleivalue .size();i++){
			for(int j=0;j<listleivalue.get(i).size();j++){
				if(listleivalue.get(i).get(j).getId().equals("A03006")&&listleivalue.get(i).get(j).getValue().equals(group.getId())){
					return listleivalue.get(i).get(0).getValue();//若存在就返回他的KEY值
				}
			}
		}
		return null;
	}
	/**
	 * 插入数据
	 */
	public void insert(Group groupmy){
		// The new row gets the student key as JHXKEYB, the selected exam code, the subject key
		// taken from the group's id, and the score taken from its name.
		SelectFields[] myfields=new SelectFields[4];
		SelectFields f1=new SelectFields("JHXKEYB",stukey,"C","false","");//学生的KEY是关联的字段
		SelectFields f2=new SelectFields("A03005", minfor.getCode(),"C","false","");//当前的考试的类型JHXKEYA
		SelectFields f3=new SelectFields("A03006", groupmy.getId(),"C","false","");//考试科目的key
		SelectFields f4=new SelectFields("A03007", groupmy.getName(),"C","false","");//成绩
		myfields[0]=f1;
		myfields[1]=f2;
		myfields[2]=f3;
		myfields[3]=f4;
		DataUtil.startThreadAdd("insert", tabname3, myfields);	
	}
	/**
	 * 修改数据
	 */
	public void modify(Group groupmy,String key){
		// Writes the same four values as insert into the row found by findScoreKey, through
		// startThread's update mode rather than startThreadAdd.
		SelectFields[] myfields=new SelectFields[5];
		SelectFields f1=new SelectFields("JHXKEYB",stukey,"C","false","");//学生的KEY是关联的字段
		SelectFields f2=new SelectFields("A03005", minfor.getCode(),"C","false","");//当前的考试的类型JHXKEYA
		SelectFields f3=new SelectFields("A03006", groupmy.getId(),"C","false","");//考试科目的key
		SelectFields f4=new SelectFields("A03007", groupmy.getName(),"C","false","");//成绩
		// The row key from findScoreKey, passed with "true" and "=" unlike the other four fields.
		SelectFields f5=new SelectFields("JHXKEYA", key,"C","true","=");
		myfields[0]=f1;
		myfields[1]=f2;
		myfields[2]=f3;
		myfields[3]=f4;
		myfields[4]=f5;
		DataUtil.startThread("update", tabname3, myfields);
	}
	/**
	 * 选择考试类型
	 */
	public void choiceleixing(){
		// The popup is offered only after the exam types have loaded; before that a tap does
		// nothing.
		if(listleixing!=null){
			MyPopwindow pop=new MyPopwindow();
			pop.showPopwindowlist3(this,poplist,func,leixing,"3");
		}
	}
	/**
	 * 获取科目
	 */
	private void initdata(){
		md=new MyProgressDialog();
		md.showProgressDialog("", "正在获取数据...",context);
		// First step of the load: the visible A01 field definitions, ordered by FieldID. Their
		// parsed list and their select fields feed getdatakm.
		SelectFields[] fields=ConstMethod.genSysFields("USRSYSFields");
		DataUtil.startThread("select","USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='CJFX' and TABLEID='A01' AND FieldShow=1 ", "FieldID", "ASC", fields);
		// Replacing the shared handler sends the next reply here; the previous step's handler
		// receives nothing more.
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
					JSONArray json=(JSONArray) msg.obj;
					stulistkm=ParsonData.resultLocation2Field(msg);					
					stufieldskm=ConstMethod.genGetFields(json);
					getdatakm();
				} catch (Exception e) {
					md.hideProgressDialog();
					md2.hideProgressDialog();
				    toast(msg.obj.toString());
				}
				}else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
	}
	public void getdatakm(){
		// Selects the subject rows with JHXKEYG=0, ordered by A01004, using the fields built in
		// initdata, so it has to run after that step.
		DataUtil.startThread("select", "USR"+func.getEnterpriseKey()
				+"EXT"+"CJFXCJFX"+"A01","JHXKEYG=0","A01004","ASC",stufieldskm);
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
				JSONArray obj=(JSONArray) msg.obj;
				listkm=ParsonData.resovleJson(msg,stulistkm);
				// Starts as an empty list so the adapter and findScoreKey have a list before the scores
				// arrive.
				listleivalue=new ArrayList<List<DataConstructor>>();
				adpter=new AchievementModifyAdapter(listkm, listleivalue, context);
				listview.setAdapter(adpter);
				// Scores need an exam type first, so the chain goes on to the A02 definitions.
				getkaoshiFileds();
				} catch (Exception e) {
					md.hideProgressDialog();
					md2.hideProgressDialog();
				    toast(msg.obj.toString());
				}
				}
				else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
	}
	/**
	 * 获取考试类型
	 */
	public void getkaoshiFileds(){
		SelectFields[] fields=ConstMethod.genSysFields("USRSYSFields");
		// Visible A02 field definitions; getdataleixing needs the stufieldsleixing built from this
		// reply.
		DataUtil.startThread("select","USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='CJFX' and TABLEID='A02' AND FieldShow=1", "FieldID", "ASC", fields);
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
					JSONArray json=(JSONArray) msg.obj;
					stulistleixing=ParsonData.resultLocation2Field(msg);
					 stufieldsleixing=ConstMethod.genGetFields(json);
					 getdataleixing();
				} catch (Exception e) {
				    toast(msg.obj.toString());
				    md.hideProgressDialog();
				    md2.hideProgressDialog();
				}
				}else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
	}
	public void getdataleixing(){
		// Matches exam types whose A02010 is a prefix of the class key. For class key 0102, a row
		// with A02010 01 passes '0102'LIKE A02010+'%'. Rows come in descending JHXKEYD order.
		DataUtil.startThread("select", tabname2, "'"+escapeLiteral(classkey)+"'LIKE A02010+'%'", "JHXKEYD", "DESC", 
				stufieldsleixing);
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
					JSONArray obj=(JSONArray) msg.obj;
					listleixing=ParsonData.resovleJson(msg,stulistleixing);
					buildExamTypeList();
					// The first exam type in that descending order is loaded by default. An empty
					// list throws here and ends in the catch below.
					getachievementfies(poplist.get(0));
				} catch (Exception e) {
					toast(msg.obj.toString());
					md.hideProgressDialog();
					md2.hideProgressDialog();
				}
				}
				else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
	}
	/**
	 * 考试类型的list
	 */
	public void buildExamTypeList(){
		// Turns each exam-type row into a LocalInformation, with the code from the JHXKEYA cell
		// and the name from A02004. A row missing either cell leaves that property unset. New
		// entries are appended and poplist is not cleared first.
		for(int i=0;i<listleixing.size();i++){
			LocalInformation infor=new LocalInformation();
			for(int j=0;j<listleixing.get(i).size();j++){
				if(listleixing.get(i).get(j).getId().equals("JHXKEYA")){
					infor.setCode(listleixing.get(i).get(j).getValue());
				}
				if(listleixing.get(i).get(j).getId().equals("A02004")){
					infor.setName(listleixing.get(i).get(j).getValue());
				}
			}
			poplist.add(infor);
		}
	}
	/**
	 * 成绩表的字段
	 * @param data
	 */
	public void getachievementfies(final LocalInformation data){
		// Loads the visible A03 field definitions and then reads the scores for data with them.
		SelectFields[] fields=ConstMethod.genSysFields("USRSYSFields");
		DataUtil.startThread("select","USR"+func.getEnterpriseKey()+"SYSFieldS", "UnitExt='CJFX' and TABLEID='A03' AND FieldShow=1", "FieldID", "ASC", fields);
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
					JSONArray json=(JSONArray) msg.obj;
					stulisteve=ParsonData.resultLocation2Field(msg);
					 stufieldseve=ConstMethod.genGetFields(json);
					getdataeve(data);
				} catch (Exception e) {
					toast(msg.obj.toString());
					md.hideProgressDialog();
					md2.hideProgressDialog();
				}
				}else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					
					toast(msg.obj.toString());
				}
			}
		};
	}
	/**
	 * 数据的显示
	 * @param data 考试类型
	 */
	public void getdataeve(LocalInformation data){
		// The selected type is set and the old scores are cleared before the request, so
		// findScoreKey cannot match rows from the previous type.
		minfor=data;
		listleivalue=new ArrayList<List<DataConstructor>>();
		// With null data no select is sent, but the handler below is still installed.
		if(data!=null){
		leixing.setText(data.getName());
		// Selects one student's rows for one exam code, for example JHXKEYB='s1'AND A03005='t2',
		// in ascending JHXKEYD order.
		DataUtil.startThread("select", tabname3, "JHXKEYB='"+escapeLiteral(stukey)+"'AND"+" A03005='"
				+escapeLiteral(data.getCode())+"'", "JHXKEYD", "ASC",stufieldseve
				);
		}
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				md.hideProgressDialog();
				// Every reply, successful or not, empties the pending edits that push would save.
				DataUtil.edit=new ArrayList<Group>();
				if(msg.what==1000){
					try {
					JSONArray obj=(JSONArray) msg.obj;
					listleivalue=ParsonData.resovleJson(msg,stulisteve);
					adpter=new AchievementModifyAdapter(listkm, listleivalue, context);
			   		listview.setAdapter(adpter);
			   		adpter.notifyDataSetChanged();
				} catch (Exception e) {
					// On a parse failure the adapter is rebuilt with the empty score list from
					// above, so the subjects still show, with no scores.
					adpter=new AchievementModifyAdapter(listkm, listleivalue, context);
			   		listview.setAdapter(adpter);
			   		adpter.notifyDataSetChanged();
			   		md.hideProgressDialog();
					md2.hideProgressDialog();
				}
				}else{
					md.hideProgressDialog();
					md2.hideProgressDialog();
					toast(msg.obj.toString());
				}
			}
		};
	}
	
	public void toast(String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 条件中的字符串常量：单引号加倍
	 */
	private static String escapeLiteral(String value){
		// Doubles each single quote so the value can sit inside '…' in a condition: O'Neil becomes
		// O''Neil. Null is returned as null.
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * 注册网络监听
	 */
	public void registnetBroast(){
		// On every connectivity change, availability is checked again and the banner is shown or
		// hidden.
		mBroadcastReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(IsNetworkAvailable.isNetworkAvailable(AchieveMentModifyActivity.this)){
					network.setVisibility(View.GONE);
				}else{
					network.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate, so the receiver lives exactly as long as
		// the page.
		unregisterReceiver(mBroadcastReceiver);
	}
}

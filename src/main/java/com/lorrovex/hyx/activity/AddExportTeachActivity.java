/*
 * Lets the user choose an institution, see its 导课 rows, and then open the page that adds one. The
 * choice screen is launched from here. setjsJG takes a chosen LocalInformation, resets the list,
 * builds a condition from its comma-separated codes and runs a select. The reply comes back
 * through the shared ConstParas.handler, and backOnUI puts the rows into a ChoiceOneTeachAdapter2.
 * The add button only goes on once setjsJG has set an institution.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.ChoiceOneTeachAdapter2;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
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
 * @功能：添加导课
 * 
 */
public class AddExportTeachActivity extends Activity{

	TextView getexportjs;
	TextView commit;//提交
	TextView getjs;//选择的机构的名字
	TextView addexport;
	TextView nodata;//没有数据
	ListView listview;
	ChoiceOneTeachAdapter2 adpter;
	private List<LocalInformation> list;//导课的list
	LocalInformation minfor=null;
	FunctionInformation func;
	String tabname="";
	Intent intent;
	Context context;
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_export_teach_layout);
		intent=getIntent();
		func=intent.getParcelableExtra("func");
		// Table name handed to every adapter. Example: enterprise E1, unit U, lib L and tab key T
		// give USRE1SYSULT.
		tabname="USR"+func.getEnterpriseKey()+"SYS"+func.getUnitKey()+func.getLibKey()+func.getTabreKey();
		initview();
	}
	public void initview(){
		context=this;
		back=(ImageView)findViewById(R.id.head_back_export);
		commit=(TextView)findViewById(R.id.head_add_export);
		getjs=(TextView)findViewById(R.id.add_export_textview1);
		getexportjs=(TextView)findViewById(R.id.add_export_textview2_right);
		addexport=(TextView)findViewById(R.id.add_export_textview3_add);
		nodata=(TextView)findViewById(R.id.add_export_textview_nodata);
		nodata.setVisibility(View.VISIBLE);
		listview=(ListView) findViewById(R.id.add_export_listview);
		back.setOnClickListener(listener);
		commit.setOnClickListener(listener);
		getexportjs.setOnClickListener(listener);
		addexport.setOnClickListener(listener);
		// Publishes this instance through the static DataUtil.activity field.
		DataUtil.activity=this;//在本类
	}
	View.OnClickListener listener=new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back_export://返回键
				finish();
				break;
			case R.id.add_export_textview2_right://选择机构
				intent=new Intent(AddExportTeachActivity.this,ChoiceOneTeachJG.class);
				intent.putExtra("func", func);
				startActivity(intent);
				break;
			case R.id.add_export_textview3_add:
				// minfor is set only by setjsJG, so adding stays blocked until an institution has
				// been chosen.
				if(minfor==null){
					toast("请选择你权限下的地区");
				}else{
					intent=new Intent(AddExportTeachActivity.this,SetAddLocaionActivity.class);//进入添加页面
					intent.putExtra("func", func);
					intent.putExtra("infor", minfor);// 参数包含导课机构的名字和可以查看详情的编码
					startActivity(intent);
				}				
				break;
			default:
				break;
			}
		} 
	}; 
	/**
	 * Static, so every instance of this page shares one dialog object.
	 */
	static MyProgressDialog md=new MyProgressDialog();
	/**
	 * 根据机构编码向数据库获取数据集合
	 * @param where
	 */
	public void getdata(String where, final Boolean isnull){
		// The handler is installed before startThread, so it is already in place when the reply
		// arrives.
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				md.hideProgressDialog();
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						// The reply is parsed into LocalInformation rows that replace list before
						// backOnUI rebuilds the adapter.
						list=ParsonData.resultCompanyitem(msg);
						JSONArray obj=(JSONArray) msg.obj;
						backOnUI();
					} catch (Exception e) {
						md.hideProgressDialog();
					}

				}				
				else{
					toast(msg.obj.toString());
					md.hideProgressDialog();
				}
			}		
		};
		SelectFields[] fields=ConstMethod.genSysFields("USRSYSCode");
		DataUtil.startThread("select","USR"+func.getEnterpriseKey() +"SYSCodeData", where, "CodeALLID", "ASC", fields);
	}
	
	/**
	 *  数据返回后数据的处理在主线程中做的处理，主要是对ui的修改
	 */
	public void backOnUI(){
		adpter=new ChoiceOneTeachAdapter2(list,context,tabname);
		listview.setAdapter(adpter);
		// The empty-data label is hidden only when rows exist; setjsJG shows it again for each new institution.
		if(list.size()>0){
			nodata.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置选择的机构并获取其导课数据
	 */
	public void setjsJG(LocalInformation infor)
	{
		minfor=infor;
		// The old rows are cleared and the empty label is shown before the query, so a failed
		// reply leaves an empty list.
		list=new ArrayList<LocalInformation>();
		adpter=new ChoiceOneTeachAdapter2(list,context,tabname);
		listview.setAdapter(adpter);
		nodata.setVisibility(View.VISIBLE);
		getjs.setText(infor.getName());
		// One code selects that code's children through PrtCode; several codes select exactly
		// those codes. For example, 11,12 gives CodeALLID='11'or CodeALLID='12'. A value made only
		// of commas splits into nothing and sends no query.
		String strexport[]=infor.getCode_allid().split(",");//多次导课的机构	
		if(strexport.length==1){
			String where="PrtCode='"+escapeLiteral(infor.getCode_allid())+"'";
			getdata(where, false);	
		}else if(strexport.length>1){	
			String where="";//在用or需加上括号
			for(int i=0;i<strexport.length;i++){
				if(i==0){
				
					where="CodeALLID='"+escapeLiteral(strexport[i])+"'";
					
				}else{
					where=where+"or CodeALLID='"+escapeLiteral(strexport[i])+"'";
				}
			}
			getdata(where, false);
		}
	}
	public void toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 条件中的字符串常量：单引号加倍
	 */
	private static String escapeLiteral(String value){
		return value==null?null:value.replace("'", "''");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		minfor=null;
	}
}

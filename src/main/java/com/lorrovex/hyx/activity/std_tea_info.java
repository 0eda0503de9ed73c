/*
 * Shows one teacher's detail page: the name, school and introduction passed in the Intent, plus an
 * image slider. onCreate fills the text views, builds the table name from the passed
 * FunctionInformation and finds the slider fragment, then calls Init. Init starts a background
 * select for this teacher's rows and puts its handler in the shared ConstParas.handler field. When
 * a 1000 message is handled, the handler builds the slider list and hands it to ViewpagerUtils. It
 * puts the teacher-key image first, then one image for each A03001 value, in row order.
 */
package com.lorrovex.hyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.DynamicInformation;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.ViewpagerUtils;
import com.lorrovex.hyx.views.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

public class std_tea_info extends BaseActivity {
	

	/**
	 * Each TEA_ value is overwritten from an Intent extra in onCreate; a missing extra gives null,
	 * which string concatenation prints as "null".
	 */
	String TEA_KEY = "";					//老师的KEY
	String TEA_SCH = "";					//老师的毕业院校
	String TEA_NAME = "";					//老师的姓名
	String TEA_INFO = "";					//老师的风采介绍
	
	FunctionInformation func;				// 功能对象
	DynamicInformation dymic;
	CycleViewPager cycleViewPager;			// 头部滚动焦点图
	List<DynamicInformation> cyclist;		// 动态信息集合
	String tablename = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.std_tea_info);
		
		Intent intent = getIntent();
		TEA_KEY = intent.getStringExtra("TEA_KEY");
		TEA_SCH = intent.getStringExtra("TEA_SCH");
		TEA_NAME= intent.getStringExtra("TEA_NAME");
		TEA_INFO= intent.getStringExtra("TEA_INFO");
		
		func = intent.getParcelableExtra("func");
		// The name is plain text concatenation, for example enterprise 7, unit 3 and lib 2 give
		// "USR7EXT32A03"; the caller must supply the "func" extra, or this line throws.
		tablename = "USR" + func.getEnterpriseKey() + "EXT" + func.getUnitKey()+func.getLibKey()+"A03";
		((TextView)findViewById(R.id.std_tea_info_name)).setText("　教师姓名："+TEA_NAME);
		((TextView)findViewById(R.id.std_tea_info_sch)).setText("　毕业院校："+TEA_SCH);
		((TextView)findViewById(R.id.std_tea_info_info)).setText("　风采介绍："+TEA_INFO);
		
		//设置老师名称
		((TextView)findViewById(R.id.head_title)).setText(TEA_NAME+"风采");
		
		ImageView img_back = (ImageView) findViewById(R.id.head_back);
		img_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				std_tea_info.this.finish();
			}
		});

		// The slider is a fragment looked up by id in the support fragment manager; it stays empty
		// until the query reply reaches the handler.
		cycleViewPager = (CycleViewPager) this.getSupportFragmentManager().findFragmentById(R.id.std_tea_info_cyc);
		if (cycleViewPager == null) {
			cycleViewPager = (CycleViewPager) this.getSupportFragmentManager().findFragmentById(R.id.std_tea_info_cyc);
		}
		// Starts empty; only the handler below appends to it.
		cyclist = new ArrayList<DynamicInformation>();
		
		Init();
	}

	/**
	 * Doubles each single quote so the key stays inside the quoted where-literal, for example
	 * O'Neil becomes O''Neil; null becomes an empty string.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private void Init() {
		
		// Selects this teacher's rows (JHXKEYB equal to the key), newest JHXKEYC first, asking for
		// the A03001 image field and a JHXKEYG field with extra arguments.
		DataUtil.startThread("select", tablename, "JHXKEYB='"+quoteLiteral(TEA_KEY)+"'", "JHXKEYC", "DESC",new SelectFields[]{new SelectFields("A03001", "", "", ""), new SelectFields("JHXKEYG", "0", "C", "true", "=")});
		// ConstParas.handler is one static slot, so whichever screen assigned it last receives
		// messages posted there.
		ConstParas.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				int what=msg.what;
				try {
					// Only code 1000 is handled; any other message is ignored and the slider is
					// never started.
					if(what==1000){
						// A single-field model tells the parser to pick out A03001 from each row.
						List<FieldModel> imgfield=new ArrayList<FieldModel>();
						FieldModel img=new FieldModel();
						img.setTableid("A03");
						img.setFieldID("001");
						img.setFieldname("图片地址");
						img.setFieldbs("");
						img.setDisplay("3");
						
						imgfield.add(img);	
						
						List<List<DataConstructor>> datalist=ParsonData.resovleJson(msg,imgfield);	
						// 数据适配器动态内容
						dymic = new DynamicInformation();
						dymic.setUri("http://media.example/DataImages/"+TEA_KEY+".jpg");
						cyclist.add(dymic);
						
						for (int i = 0; i < datalist.size(); i++) {
							for(int j=0;j<datalist.get(i).size();j++){
									/**
									 * 图片地址
									 */
								if(datalist.get(i).get(j).getId().equals("A03001")){
									dymic = new DynamicInformation();
									dymic.setUri("http://media.example/DataImages/"+datalist.get(i).get(j).getValue());
									cyclist.add(dymic);
								}								
							}
						}					
						for (int i = 0; i < cyclist.size(); i++) {
						}
						// viewpager设置监听
						ViewpagerUtils viewUtil = new ViewpagerUtils();
						viewUtil.initialize(cycleViewPager, cyclist, std_tea_info.this, true);
					}
					
				} catch (Exception e) {
					// If parsing fails, the key image is still added (unless it already is) and the
					// slider still starts, so a failed parse does not leave it empty.
					if(msg.what==1000){
					// 数据适配器动态内容
					dymic = new DynamicInformation();
					dymic.setUri("http://media.example/DataImages/"+TEA_KEY+".jpg");
					// If parsing fails after the first image was added, the list is not empty, so
					// the key image is not added a second time.
					if(cyclist.isEmpty()){
						cyclist.add(dymic);
					}
					
					// viewpager设置监听
					ViewpagerUtils viewUtil = new ViewpagerUtils();
					viewUtil.initialize(cycleViewPager, cyclist, std_tea_info.this, true);					
				}
				}	
			}			
		};
	}
}

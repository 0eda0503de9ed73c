/*
 * Office tab fragment that loads the enterprise's mobile function list and then the user's
 * permission rows, fills a grid with the functions, and opens the matching activity when a cell is
 * tapped. After both queries succeed, backui reads the comma-separated GroupJG codes from the
 * permission entry whose UnitExt is "XSDA". For each code, it checks whether a group exists,
 * creates a public chat group and records its ID when db.jugeCreateGroup does not answer "true",
 * and joins the user to the group IDs that db.getJoinGroup lists. Every DataUtil query reply goes
 * through the shared ConstParas.handler, so each step installs its own handler just before it
 * starts its query. The chain runs initdata, then quanxian, then backui.
 */
package com.lorrovex.hyx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.AchieveMentActivity;
import com.lorrovex.hyx.activity.AddExportTeachActivity;
import com.lorrovex.hyx.activity.ApplyUploadActivity;
import com.lorrovex.hyx.activity.NewsActivity;
import com.lorrovex.hyx.activity.PushScheduleActivity;
import com.lorrovex.hyx.activity.QueryLocainfortionActivity;
import com.lorrovex.hyx.activity.QueryTeaActivity;
import com.lorrovex.hyx.activity.Student_sch;
import com.lorrovex.hyx.activity.student_tea;
import com.lorrovex.hyx.adapter.MyGridAdapter;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.bean.UserInfor;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DBOperation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.ScreenUtils;
import com.lorrovex.hyx.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ShowToast")
public class OfficeFragment extends Fragment {

	Context context;
	UserInfor infor;
	LinearLayout qian;
	ScrollView scr;
	MyGridView mygrid;
	/**
	 * Function rows parsed from the first query; backui only builds the grid when this is
	 * non-null.
	 */
	List<FunctionInformation> list;
	Intent intent;
	MyGridAdapter gadpter;
	private EMGroup group;
	/**
	 * GroupJG value of the last "XSDA" permission entry; an empty value makes backui show the
	 * permission-error toast instead of setting up groups.
	 */
	String topexport="";
	/**
	 * Target table for uploadqun, set by backui, so uploadqun must not run before backui.
	 */
	String tabnamequn="";
	DBOperation db=new DBOperation();
	MyProgressDialog md=new MyProgressDialog();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.office_layout, container, false);
		if (DataUtil.userinfor != null) {
			infor = DataUtil.userinfor;
		}
		// initview must run first because it sets context, which initdata passes to the progress
		// dialog and toast needs.
		initview(view);
		initdata();
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires on both hide and show, so the list is back at the top whenever the
		// tab reappears.
		scr.smoothScrollTo(0, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
		scr.smoothScrollTo(0, 0);
	}
	private void initdata() {
		// Replaces the shared handler so the reply to the function-list query below lands here;
		// 1000 is handled as a result and any other code only hides the dialog.
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1000){
					try {
						JSONArray obj = (JSONArray) msg.obj;
						list=ParsonData.resultFunction(msg);
						// The next stage starts only after the function list parsed; on a parse
						// exception the raw reply is shown instead.
						quanxian();
	    			} catch (Exception e) {
	    				md.hideProgressDialog();
	    				toast(msg.obj.toString());
	    			}
				} else if (msg.what == 110) {
					md.hideProgressDialog();
				}else {
					md.hideProgressDialog();
				}
			}
		};
		md.showProgressDialog("", "正在获取功能列表...", context);
		// Reads JHX_MobileFunc rows for this enterprise number with FuncTybe '2' and UserTybr '2',
		// sorted by FuncOrder ascending; infor must already be set from DataUtil.userinfor.
		SelectFields[] fields = ConstMethod.genSysFields("JHX_MobileFunc");
		DataUtil.startThread("select", "JHX_MobileFunc", "EnterpriseKey='"
				+ infor.getEnterpriseNO() + "' and FuncTybe='2' and UserTybr='2'", "FuncOrder", "ASC", fields);
	}
	public void quanxian(){
		// The dialog shown in initdata stays up until this handler runs, since it is hidden here
		// for every reply code.
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			md.hideProgressDialog();
			if(msg.what==1000){
					try {
						DataUtil.listexport=new ArrayList<>();
						JSONArray obj = (JSONArray) msg.obj;
						DataUtil.listexport=ParsonData.resultFunctionExport(msg);
						// An empty permission list stops the chain with a toast, and the grid is
						// never filled.
						if (DataUtil.listexport.size()==0) {
							toast("权限出现问题，请联系相关人员检查你的权限");
						}else {
							backui();
						}
	    			} catch (Exception e) {
	    				md.hideProgressDialog();
	    				toast("权限出现问题，请联系相关人员检查你的权限");
	    			}
				}else if (msg.what == 110) {
					toast(msg.obj.toString());
					md.hideProgressDialog();
				}else {
					toast(msg.obj.toString());
					md.hideProgressDialog();
				}
			}
		};
		SelectFields[] fields = ConstMethod.genSysFields("funcexport");
		// Table name is built from the enterprise number, e.g. "E01" gives USRE01SYSUserEmpower;
		// rows are filtered by user key and enterprise key and sorted by UnitExt.
		DataUtil.startThread("select", "USR"+DataUtil.userinfor.getEnterpriseNO()+"SYSUserEmpower", "UserKey='"
				+ infor.getUserKey()+"' and EnterpriseKey='"+infor.getEnterpriseKey()+"'", "UnitExt",
				"ASC", fields);
	}
	
	private void backui() {
		if(list!=null){
			gadpter=new MyGridAdapter(context, list,"2");
			mygrid.setAdapter(gadpter);
			// With enterprise number "E01", this gives USRE01EXTJSTXJSTXA01.
			tabnamequn="USR"+DataUtil.userinfor.getEnterpriseNO()+"EXTJSTXJSTXA01";
			if (DataUtil.listexport!=null&&DataUtil.listexport.size()>0) {
				// The loop does not stop on a match, so when several entries have UnitExt "XSDA",
				// the last one wins.
				for (int i = 0; i < DataUtil.listexport.size(); i++) {
					if (DataUtil.listexport.get(i).getUnitExt().equals("XSDA")) {
						topexport=DataUtil.listexport.get(i).getGroupJG();
					}
				}
			}
			if (!topexport.equals("")) {
				// Splitting "A1,B2" gives two codes, each passed with its zero-based index and the
				// total 2; a single code "A1" takes the first branch with index 0 and length 1.
				String[] strexport=topexport.split(",");
				if (strexport.length==1) {
					startThread(topexport,0,1);
					addqun(topexport);
				}else if (strexport.length>1) {
					for (int i = 0; i < strexport.length; i++) {
						startThread(strexport[i],i,strexport.length);
						addqun(strexport[i]);
					}
				}
			}else {
				toast("权限出现问题，请联系相关人员检查你的权限");
			}
			
		}
	}//判断公开群是否存在，然后加入不存在激活并加入，存在直接加入
	
	/**
	 * Runs the existence check off the main thread, then posts its string back to a handler made
	 * on the calling thread, so getdata and its UI calls run on that thread.
	 */
	public void startThread(final String mexport,final int i,final int length) {
		Handler hand1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!msg.obj.toString().equals("true")) {
					String where="CodeALLID='"+mexport+"'";
					getdata(where,mexport,i,length);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any reply other than "true" leads to a code-data lookup and group creation for
				// this code.
				String str=db.jugeCreateGroup(DataUtil.userinfor.getEnterpriseNO(),mexport);
				Message msg = hand1.obtainMessage(101, str);
				hand1.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Fetches, in the background, the group IDs to join for this code and passes them to joingroup
	 * on the handler's thread.
	 */
	public void addqun(final String export) {
		Handler addhand = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==101) {
					// The IDs come as one pipe-separated string; the pipe is escaped because split
					// takes a regex, e.g. "g1|g2" becomes [g1, g2].
					String[] strarray=((String) msg.obj).split("\\|");
					List<String> listgid=new ArrayList<String>();
					for (int i = 0; i < strarray.length; i++) {
						listgid.add(strarray[i]);
					}
					joingroup(listgid);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str=db.getJoinGroup(DataUtil.userinfor.getEnterpriseNO(),export);
				Message msg = addhand.obtainMessage(101, str);
				addhand.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Starts one thread per group ID, so a slow or failing ID does not delay the others.
	 */
	public void joingroup(List<String> listgid){
		if (listgid.size()!=0) {
			for (int i = 0; i < listgid.size(); i++) {
				final String gid=listgid.get(i);
				new Thread(new Runnable() {
					public void run() {
						try {
							EMGroup group = EMGroupManager.getInstance().getGroupFromServer(gid);
							// Joins only when the current user is not yet a member, so repeated
							// runs do not join twice; server errors are only printed.
							if(!group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())){//不是该群成员
								EMGroupManager.getInstance().joinGroup(gid);//加群
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
	/**
	 * Creates the public group in the background; what 101 carries the new group ID on to
	 * uploadqun, while 102 carries an error text that is shown as a toast.
	 */
	public void cretequn(final String groupName,final String mexport) {// 创建群
		Handler handcrete = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 101) {
							uploadqun(msg.obj.toString(),mexport);
						}else {
							toast(msg.obj.toString());
						}
					}
				};
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMGroup newGroup;
				try {
					newGroup = EMGroupManager.getInstance().createPublicGroup(groupName, "简介", null, false, 2000);
					String groupId = newGroup.getGroupId();
					Message msg = handcrete.obtainMessage(101, groupId);
					handcrete.sendMessage(msg);
				} catch (EaseMobException e) {
					e.printStackTrace();
					handcrete.sendMessage(handcrete.obtainMessage(102, "创建群失败:"+e.getMessage()));
				}
			}
		}).start();
	}
	public void uploadqun(final String id,final String bianma) {
		// Installs a handler that shows whatever the insert reply contains, success or failure, as
		// a toast.
		ConstParas.handler = new Handler() {
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
			md.hideProgressDialog();
			toast(msg.obj.toString());
		    }
		};
		SelectFields[] fields = new SelectFields[2];
		// Stores the group ID in column A01001 and the code in A01002 of the table named by
		// tabnamequn.
		fields[0] = new SelectFields("A01001",id, "C", "false", "");//群ID
		fields[1] = new SelectFields("A01002",bianma, "C", "false", "");//编码
		DataUtil.startThreadAdd("insert", tabnamequn, fields);
	}
	public void getdata(final String where,final String mexport,final int i,final int leath) {
		// The index is zero-based, so the first of two codes shows "0/2".
		md.showProgressDialog("", "正在创建群"+i+"/"+leath, context);
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				md.hideProgressDialog();
				super.handleMessage(msg);
				if(msg.what==1000){
					try {
						List<LocalInformation> listxx=ParsonData.resultCompanyitem(msg);
						// The group name is the first code row's name plus "公开群"; an empty result
						// throws at get(0) and falls to the catch.
						String bxname=listxx.get(0).getName()+"公开群";
						cretequn(bxname,listxx.get(0).getCode_allid());//回复可能属于另一次getdata，编码取自回复
						JSONArray obj = (JSONArray) msg.obj;
			    	} catch (Exception e) {
			    		// On any parse failure, the name comes from the teacher's school name, and
			    		// the code passed in is used.
			    		String bxname=DataUtil.tearch.getTeaSchName()+"管理层公开群";
		    			cretequn(bxname,mexport);
		    		}
				}else {
					toast(msg.obj.toString());
				}
			}
			};
			md.showProgressDialog("", "正在获取数据...", context);
		SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
		// Looks up the code row whose CodeALLID equals the code, in the enterprise's
		// USR…SYSCodeData table.
		DataUtil.startThread("select", "USR"+DataUtil.userinfor.getEnterpriseNO()+"SYSCodeData", where, "CodeALLID",
				"ASC", fields);
	}

	private void initview(View view) {
		context = getActivity();
		qian = (LinearLayout) view.findViewById(R.id.llHelperInfo);
		mygrid = (MyGridView) view.findViewById(R.id.office_gridview);
		scr = (ScrollView) view.findViewById(R.id.office_scroll);
		scr.smoothScrollTo(0, 0);
		int height = ScreenUtils.getScreenHeight(context);
		ScreenUtils.getScreenWidth(context);
		// Sets the header height to 5% of the screen height, e.g. 96 px on a 1920 px screen.
		ScreenUtils.setlayoutsize(qian, (int) (height * 0.05));
		mygrid.setOnItemClickListener(gridlistener);
	}

	AdapterView.OnItemClickListener gridlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dispatch is by the display name of the function, so a name not listed below opens
			// nothing; each match passes the FunctionInformation as "func".
			FunctionInformation	func = (FunctionInformation) parent
			.getItemAtPosition(position);
			if (func.getFuncName().equals("学生档案")) {
				intent = new Intent(context,
				QueryLocainfortionActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);	
			}

			if (func.getFuncName().equals("个人申请")) {
				intent = new Intent(context,
				ApplyUploadActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);	
			}

			if (func.getFuncName().equals("信息发布")) {
				intent = new Intent(context, NewsActivity.class);
				intent.putExtra("func", func);
				// NewsActivity is shared by five entries and told apart by "type": empty here, and
				// XXFL4, XXFL2, XXFL3 and XXFL1 below.
				intent.putExtra("type","");
				startActivity(intent);
			}
			if (func.getFuncName().equals("课表管理")) {
				intent = new Intent(context,
				PushScheduleActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);	
			}
			if (func.getFuncName().equals("成绩分析")) {
				intent = new Intent(context,
				AchieveMentActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);	
			}
			if (func.getFuncName().equals("通知信息")) {
				intent = new Intent(context,
				NewsActivity.class);
				intent.putExtra("func", func);
				intent.putExtra("type","XXFL4");
				startActivity(intent);	
			}
			if (func.getFuncName().equals("作业信息")) {
				intent = new Intent(context,
				NewsActivity.class);
				intent.putExtra("func", func);
				intent.putExtra("type","XXFL2");
				startActivity(intent);	
			}
			if (func.getFuncName().equals("食谱信息")) {
				intent = new Intent(context, NewsActivity.class);
				intent.putExtra("func", func);
				intent.putExtra("type","XXFL3");
				startActivity(intent);
			}
			if (func.getFuncName().equals("精彩瞬间")) {
				intent = new Intent(context, NewsActivity.class);
				intent.putExtra("func", func);
				intent.putExtra("type","XXFL1");
				startActivity(intent);
			}
			if (func.getFuncName().equals("教师档案")) {
				intent = new Intent(context, QueryTeaActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);
			}
			if (func.getFuncName().equals("教师风采")) {
				intent = new Intent(context, student_tea.class);
				intent.putExtra("func", func);
				startActivity(intent);
			}
			if (func.getFuncName().equals("学校风貌")) {
				intent = new Intent(context, Student_sch.class);
				intent.putExtra("func", func);
				startActivity(intent);
			}
			if (func.getFuncName().equals("班级管理")) {
				intent = new Intent(context, AddExportTeachActivity.class);
				intent.putExtra("func", func);
				startActivity(intent);
			}
		}

	};

	/**
	 * Uses the context from initview, so it must not be called before onCreateView has run.
	 */
	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}

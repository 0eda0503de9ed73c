/*
 * Signs the user in through three steps, each started only after the previous one succeeds. The
 * first looks up the user by ID and encrypted password. The second loads the school record linked
 * to that user's key. The third logs in to the chat server with the user's chat credentials. Each
 * server step stores its handler in ConstParas.handler before calling DataUtil.startThread.
 * Results go into DataUtil and are also written to the local SQLite store. Any failure goes
 * through onfail, which re-enables the login button; success opens MainActivity2 and closes this
 * screen.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.bean.TearchInformation;
import com.lorrovex.hyx.bean.UserInfor;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;
import com.lorrovex.hyx.utils.StrUtil;

import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends Activity {

	EditText user, pass;
	TextView login, revpass;
	Context context;
	MyProgressDialog md = new MyProgressDialog();

	/**
	 * These hold the values read at the moment of the tap, and onlogin builds its query from them.
	 */
	String userx = "";
	String passx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		context = this;
		iniview();
		// 上次登录的帐号
		List<UserInfor> ulist = SqlliteDatabaseUtil.queryUser();
		// The last stored user row is taken as the latest login; an empty store leaves the account
		// field blank.
		if (ulist.size() > 0) {
			user.setText(ulist.get(ulist.size() - 1).getUserID());
		}
	}

	private void iniview() {
		user = (EditText) findViewById(R.id.login_user);
		pass = (EditText) findViewById(R.id.login_pass);
		login = (TextView) findViewById(R.id.login_sub);
		revpass = (TextView) findViewById(R.id.login_revpass);
		login.setOnClickListener(listener);
		revpass.setOnClickListener(listener);
		findViewById(R.id.head_back).setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_sub:
				userx = user.getText().toString();
				passx = pass.getText().toString();
				// The account is checked before the password, and only the first missing value is
				// reported.
				if (userx == null || userx.equals("")) {
					toast("请输入帐号");
				} else if (passx.equals("")) {
					toast("请输入密码");
				} else {
					onlogin();
				}
				break;
			case R.id.login_revpass:
				startActivity(new Intent(context, RevPassword.class));
				break;
			case R.id.head_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 帐号和加密后的密码作为条件查询用户
	 */
	protected void onlogin() {
		// Disabling the button blocks a second login while requests are running; onfail re-enables
		// it, and success finishes the activity.
		login.setEnabled(false);
		md.showProgressDialog("", "正在登录...", context);
		ConstParas.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					// 没有数据时返回的是文字，解析时转换失败
					try {
						List<UserInfor> list = ParsonData.resultUserInfor(msg);
						// An empty result list throws here, so it reaches the same catch as a text
						// reply.
						UserInfor infor = list.get(0);
						// The user is stored in DataUtil before getteach runs, because getteach
						// and loginchat read DataUtil.userinfor.
						DataUtil.setuserinfor(infor);
						SqlliteDatabaseUtil.updataUser();
						SqlliteDatabaseUtil.insertUser(infor);
					} catch (Exception e) {
						onfail("帐号或密码错误");
						return;
					}
					// getteach is called outside the try, so its failures are not reported as a
					// wrong password.
					getteach();
				} else {
					onfail(msg.obj.toString());
				}
			}
		};
		SelectFields[] fields = ConstMethod.addkeys(ConstMethod.genSysFields("JHX_UserIndex"),
				new SelectFields("UserID", userx, "C", "true", "="),
				new SelectFields("UserPWD", StrUtil.Encrypt(passx), "C", "true", "="));
		DataUtil.startThread("select", "JHX_UserIndex", "", "", "", fields);
	}

	/**
	 * 用户名下的学校信息
	 */
	public void getteach() {
		ConstParas.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					try {
						List<TearchInformation> list = ParsonData.resultTearch(msg);
						// Only the first school record is used; an empty result throws and is
						// reported as no school information.
						DataUtil.tearch = list.get(0);
						SqlliteDatabaseUtil.updataTeach();
						SqlliteDatabaseUtil.insertTeach(DataUtil.tearch);
					} catch (Exception e) {
						onfail("没有查询到你的学校信息");
						return;
					}
					loginchat();
				} else {
					onfail(msg.obj.toString());
				}
			}
		};
		SelectFields[] fields = ConstMethod.addkeys(ConstMethod.genSysFields("JHX_UserTeach"),
				new SelectFields("UserKey", DataUtil.userinfor.getUserKey(), "C", "true", "="));
		DataUtil.startThread("select", "JHX_UserTeach", "", "", "", fields);
	}

	/**
	 * 登录聊天服务器，成功后进入主界面
	 */
	public void loginchat() {
		// The callbacks may arrive off the UI thread, so each one switches to it with
		// runOnUiThread before touching views.
		EMChatManager.getInstance().login(DataUtil.userinfor.getUserID(),
				DataUtil.userinfor.getHXPassword(), new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								md.hideProgressDialog();
								startActivity(new Intent(context, MainActivity2.class));
								// Finishing here keeps back from the main screen from returning to
								// the login form.
								finish();
							}
						});
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								onfail("聊天服务器登录失败：" + message);
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	/**
	 * Shared failure path: it closes the dialog, re-enables login and shows the reason.
	 */
	private void onfail(String str) {
		md.hideProgressDialog();
		login.setEnabled(true);
		toast(str);
	}


	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}

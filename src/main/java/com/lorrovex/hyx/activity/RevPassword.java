/*
 * Drives a change-password screen. Submitting checks that the account and old password are filled
 * in and the new password has at least six characters, then that both new-password entries match.
 * The account and the encrypted old password are then looked up in JHX_UserIndex, and a match
 * starts an update that stores the encrypted new password. Each background request reports back
 * through the shared ConstParas.handler, which every step replaces with its own callback. A
 * separate SMS path sends an encrypted command over a socket and routes the reply code to SMSIF on
 * the UI thread.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.bean.UserInfor;
import com.lorrovex.hyx.bean.xModule;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.StrUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

public class RevPassword extends Activity {

	TextView getvalcode, sub;
	EditText user, oldpass, pass1, pass2;
	LinearLayout ks;
	ProgressDialog progressDialog;

	/**
	 * Snapshots of the four inputs, taken on each submit; later steps and callbacks read these
	 * rather than the views, so edits made while a request runs are not used.
	 */
	String userx = "";
	String oldpassx = "";
	String pass1x = "";
	String pass2x = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.std_revisepassword);

		iniview();

		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userx = user.getText().toString();
				oldpassx = oldpass.getText().toString();
				pass1x = pass1.getText().toString();
				pass2x = pass2.getText().toString();

				if (userx == null || userx.equals("")) {
					Toast.makeText(RevPassword.this, "请输入帐号", Toast.LENGTH_SHORT).show();
				} else if (oldpassx.equals("")) {
					Toast.makeText(RevPassword.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
				} else if (pass1.length() < 6) {
					Toast.makeText(RevPassword.this, "密码长度必须大于6位，请重新设置。", Toast.LENGTH_SHORT).show();
				} else {
					onsub();
				}
			}
		});

		ImageView img_back = (ImageView) findViewById(R.id.head_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * The match compares the snapshotted strings exactly, so "abc123" and "abc123 " differ. On a
	 * match the buttons are locked and the progress dialog is shown before the old-password lookup
	 * begins; the callbacks dismiss it later.
	 */
	protected void onsub() {
		// 验证两次密码是否一致
		if (!pass1x.equals(pass2x)) {
			Toast.makeText(RevPassword.this, "两次输入的密码不一致，请检查输入", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(RevPassword.this, "", "请稍等...", true);
			sub.setEnabled(false);
			sub.setBackgroundResource(R.drawable.xyuanjiao2_2);
			onvalcode();
		}

	}

	/**
	 * 获取验证码
	 */
	protected void getval() {
		// A Handler built without a Looper binds to the calling thread, so when called from the
		// screen SMSIF runs on the UI thread even though getSMS blocks a worker thread for at
		// least its 5-second wait.
		final Handler mhHandler;
		mhHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 判断标志位
				if (msg.what == 101) {
					SMSIF((String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				String reString = getSMS("SendSMS", userx, "");
				// Code 101 tags the SMS reply; the handler ignores any other code.
				Message m = mhHandler.obtainMessage(101, reString);
				mhHandler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 将密码保存至服务器上
	 * 
	 * @param myfields
	 */
	public void revpass(SelectFields myfields[]) {
		// Starts the update and installs the callback for its reply: code 1000 means success and
		// closes the screen, while any other code keeps it open and re-enables submit.
		DataUtil.startThread("update", "JHX_UserIndex", myfields);
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				progressDialog.dismiss();
				super.handleMessage(msg);
				if (msg.what == 1000) {
					Toast.makeText(RevPassword.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "密码修改失败#1002", Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
					sub.setEnabled(true);
					sub.setBackgroundResource(R.drawable.xyuanjiao2);

				}
			}
		};
	}

	/**
	 * 验证码验证
	 */
	public void SMSIF(final String reString) {
		// Dispatches on the reply code from getSMS: send failures (TYPE_ERROR, FAILE, SendError)
		// only re-enable the code button, verification failures dismiss the progress dialog and
		// re-enable submit, and VeriftOK goes straight to the password update. A reply that
		// matches none of these does nothing.
		if (reString.equals("SendOK")) {
			// 显示可输入验证码栏目
			ks.setVisibility(View.VISIBLE);
			Toast.makeText(RevPassword.this, "短信验证码已下发，请注意查收", Toast.LENGTH_SHORT).show();
			getvalcode.setEnabled(true);
			getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
		} else if (reString.equals("TYPE_ERROR")) {
			Toast.makeText(RevPassword.this, "获取验证码失败#1001", Toast.LENGTH_SHORT).show();
			getvalcode.setEnabled(true);
			getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
		} else if (reString.equals("FAILE")) {
			Toast.makeText(RevPassword.this, "获取验证码失败#1005", Toast.LENGTH_SHORT).show();
			getvalcode.setEnabled(true);
			getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
		} else if (reString.equals("SendError")) {
			Toast.makeText(RevPassword.this, "获取验证码失败#1002", Toast.LENGTH_SHORT).show();
			getvalcode.setEnabled(true);
			getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
		} else if (reString.equals("VeriftFail") || reString.equals("VeriftError")) {
			Toast.makeText(RevPassword.this, "短信验证码错误，注册失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			sub.setEnabled(true);
			sub.setBackgroundResource(R.drawable.xyuanjiao2);
		} else if (reString.equals("VeriftOK") || reString.equals("VeriftError")) {
			// 验证成功，提交新密码
			SelectFields[] myfields = new SelectFields[2];
			// UserID carries the "true"/"=" flags and the new UserPWD carries "false", the same
			// pairing modifyFather in the location screen uses for the key column versus the
			// column it changes.
			SelectFields f1 = new SelectFields("UserID", userx, "C", "true", "=");
			// The new password is stored through StrUtil.Encrypt, the same transform onvalcode
			// applies to the old password before comparing, so a later lookup with this password
			// will match.
			SelectFields f2 = new SelectFields("UserPWD", StrUtil.Encrypt(pass1x), "C", "false", "");
			myfields[0] = f1;
			myfields[1] = f2;
			// 后台以线程方式启动，处理完毕后收到回执以Handle管道传递给前台
			revpass(myfields);
		}
	}

	/**
	 * 第一步验证，先判断输入的旧密码是否正确
	 */
	protected void onvalcode() {
		// Step one: both buttons stay disabled while the old password is checked, before anything
		// is written.
		getvalcode.setEnabled(false);
		getvalcode.setBackgroundResource(R.drawable.xyuanjiao2_2);
		// 读取账号信息
		SelectFields[] fields = ConstMethod.genSysFields("JHX_UserIndex");
		// 转义单引号，防止帐号内容改变查询条件
		DataUtil.startThread("select", "JHX_UserIndex", "UserID='" + userx.replace("'", "''") + "' AND UserPWD='"
				+ StrUtil.Encrypt(oldpassx).replace("'", "''") + "'", "", "", fields);
		ConstParas.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1000) {
					// 解析返回结果
					try {
						// Any exception from parsing the reply lands in the catch below and is
						// reported as an unknown user or wrong old password, with both buttons
						// restored. A non-empty list means the account and password pair matched,
						// and the update starts.
						List<UserInfor> list = ParsonData.resultUserInfor(msg);
						if (list.size() > 0) {
							SelectFields[] myfields = new SelectFields[2];
							SelectFields f1 = new SelectFields("UserID", userx, "C", "true", "=");
							SelectFields f2 = new SelectFields("UserPWD", StrUtil.Encrypt(pass1x), "C", "false", "");
							myfields[0] = f1;
							myfields[1] = f2;
							revpass(myfields);
						}
					} catch (Exception e) {
						getvalcode.setEnabled(true);
						progressDialog.dismiss();
						getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
						sub.setEnabled(true);
						sub.setBackgroundResource(R.drawable.xyuanjiao2);
						Toast.makeText(RevPassword.this, "用户不存在或者旧密码输入错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Codes other than 1000 mean the lookup itself failed.
					progressDialog.dismiss();
					Toast.makeText(RevPassword.this, "验证错误！", Toast.LENGTH_SHORT).show();
					getvalcode.setEnabled(true);
					getvalcode.setBackgroundResource(R.drawable.xyuanjiao2);
					sub.setEnabled(true);
					sub.setBackgroundResource(R.drawable.xyuanjiao2);
				}
			}
		};
	}

	private void iniview() {
		getvalcode = (TextView) findViewById(R.id.revpass_getvalcode);
		sub = (TextView) findViewById(R.id.revpass_sub);
		ks = (LinearLayout) findViewById(R.id.revpass_ks);

		user = (EditText) findViewById(R.id.revpass_user);
		// oldpass is bound to the revpass_valcode view; its text is what gets compared as the old
		// password.
		oldpass = (EditText) findViewById(R.id.revpass_valcode);
		pass1 = (EditText) findViewById(R.id.revpass_pass1);
		pass2 = (EditText) findViewById(R.id.revpass_pass2);
	}

	/**
	 * 短信服务端交互
	 * 
	 * @param TYPE
	 *            传入指令 SendSMS:短信下发 VeriftSMS:短信验证
	 * @param pNum
	 *            手机号
	 * @param valCode
	 *            短信验证码 当TYPE 为SendSMS 时 ，此变量无效，默认传“”
	 * @return String 返回信息码 短信下发流程： SendOK,
	 * 
	 *         短信验证流程
	 */
	public static String getSMS(String TYPE, String pNum, String valCode) {
		// 定义请求的指令，并获取入参
		String inputStr = "";
		String reply = "";
		// Builds a pipe-separated command before encryption, e.g. getSMS("VeriftSMS", "555",
		// "1234") encrypts "VeriftSMS|555|1234". SendSMS repeats its own name in the last field
		// and ignores valCode, and any other TYPE returns TYPE_ERROR without connecting.
		if (TYPE.equals("SendSMS")) {
			inputStr = "SendSMS" + "|" + pNum + "|" + "SendSMS";
		} else if (TYPE.equals("VeriftSMS")) {
			inputStr = "VeriftSMS" + "|" + pNum + "|" + valCode;
		} else {
			return "TYPE_ERROR";
		}
		String key = "SMS_KEY_PLACEHOLDER";
		// 加密
		String output = xModule.Encrypt(inputStr, key);
		Socket soc = null;
		InputStream is = null;
		OutputStream os = null;
		PrintWriter pw = null;
		BufferedReader br = null;
		try {
			// 实例化Socket:模拟连接服务器
			soc = new Socket("203.0.113.42", 16530);
			// Reads wait at most 6000 ms; a timeout throws and becomes FAILE through the outer
			// catch.
			soc.setSoTimeout(6000);
			os = soc.getOutputStream();
			pw = new PrintWriter(os);
			is = soc.getInputStream();
			br = new BufferedReader(new InputStreamReader(is));

			pw.write(output);
			pw.flush();
			// 等待回执
			try {
				Thread.currentThread();
				// Fixed 5-second pause before the output side is shut down and the single reply
				// line is read; an interruption only cuts the pause short.
				Thread.sleep(5000);
			} catch (Exception e) {
			}
			// Half-closing the output tells the server the request has ended, while the input side
			// stays open for the reply.
			soc.shutdownOutput();
			reply = br.readLine();

			// 未接到回执时关闭连接并返回失败
			if (reply == null) {
				br.close();
				is.close();
				pw.close();
				os.close();
				soc.close();
				reply = "FAILE";
			}
		} catch (Exception e) {
			// Any connection, write or read failure, including the read timeout, maps to FAILE,
			// which SMSIF reports as error #1005.
			reply = "FAILE";
		} finally {
			try {
				// Closing the socket also closes its streams, so this covers the paths that never
				// reach the explicit closes.
				if (soc != null) {
					soc.close(); // 关闭连接及其输入输出流
				}
			} catch (Exception e) {
			}
		}
		return reply;
	}
}

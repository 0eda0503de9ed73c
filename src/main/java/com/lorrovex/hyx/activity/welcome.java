/*
 * Splash screen: it starts the push SDK, goes fullscreen, and shows a saved welcome image from
 * external storage if that file exists. After 3000 ms it opens LoginActivity and finishes itself.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.lorrovex.hyx.R;

import java.io.File;

public class welcome extends Activity {
	Intent it;

	/**
	 * Only message code 0 loads the image file; if the file cannot be decoded, decodeFile returns
	 * null and no image is shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				((ImageView) findViewById(R.id.welcome_img))
						.setImageBitmap(BitmapFactory.decodeFile(Environment
								.getExternalStorageDirectory()
								+ "/hzn_welcome.data2"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化SDK
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcom);
		if (fileIsExists(Environment.getExternalStorageDirectory()
				+ "/hzn_welcome.data2")) {
			// The message is queued to the main thread, so the image is set after onCreate
			// returns.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		
		

		// translucent status bar
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// finish() removes the splash from the back stack, so Back from the login screen does not
		// return here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent new_act = new Intent();
					new_act.setClass(welcome.this, LoginActivity.class);
				welcome.this.startActivity(new_act);
				welcome.this.finish();
			}
		}, 3000);
		}
				

		/**
		 * Returns true only when the file exists; any exception while checking counts as absent.
		 */
		public boolean fileIsExists(String strFile) {
			try {
				File f = new File(strFile);
				if (!f.exists()) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}
	}

/*
 * Main screen that shows the user's avatar and name and opens settings. It stores itself in
 * DataUtil.activity on create and on every resume. setpersonbitmap lets other code replace the
 * avatar after an upload.
 */
package com.lorrovex.hyx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主界面：头像、姓名、设置和办公功能（OfficeFragment）
 */
public class MainActivity2 extends BaseActivity {
	ImageView avatar; // 头像
	TextView name; // 姓名
	TextView shezhi; // 设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		DataUtil.activity = this;
		setContentView(R.layout.main2_layout);
		avatar = (ImageView) findViewById(R.id.main2_avatar);
		name = (TextView) findViewById(R.id.main2_name);
		shezhi = (TextView) findViewById(R.id.main2_shezhi);
		// 图片加载只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			// The image loader is configured only if it is not already initialised, so returning
			// to this screen does not configure it again.
			DataUtil.configImageLoader(this, avatar);
		}
		// DataUtil.userinfor and DataUtil.tearch must already be set, because both are read here
		// without null checks.
		name.setText(DataUtil.userinfor.getUserName());
		// The avatar is requested by the teacher key and loaded into the avatar view.
		DataUtil.getHttpBitmap(DataUtil.tearch.getTeaKey(), avatar, this);
		shezhi.setOnClickListener(listener);
		findViewById(R.id.head_back).setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the reference on every resume points DataUtil.activity back at this screen
		// whenever it returns to the foreground.
		DataUtil.activity = this;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main2_shezhi:
				startActivity(new Intent(MainActivity2.this, SheZhiActivity.class));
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
	 * 头像上传后更新主界面的头像
	 */
	public void setpersonbitmap(Bitmap bit) {
		// A null bitmap is ignored, so the current avatar stays.
		if (bit != null) {
			avatar.setImageBitmap(bit);
		}
	}
}

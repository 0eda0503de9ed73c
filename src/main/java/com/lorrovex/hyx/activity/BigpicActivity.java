/*
 * Shows the bitmap held in DataUtil.bigpic full screen; tapping the image or the back view closes
 * the screen.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.utils.DataUtil;

/**
 * 全屏显示DataUtil.bigpic，点击关闭
 */
public class BigpicActivity extends Activity {
	ImageView pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bigpic_layout);
		pic = (ImageView) findViewById(R.id.bigpic_image);
		// When bigpic is null, the ImageView keeps whatever the layout gives it.
		if (DataUtil.bigpic != null) {
			pic.setImageBitmap(DataUtil.bigpic);
		}
		pic.setOnClickListener(listener);
		findViewById(R.id.head_back).setOnClickListener(listener);
	}

	/**
	 * One listener serves both the image and the back view, since both only finish the activity.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}

/*
 * Settings screen that registers itself with ExitApp and hosts a SettingsFragment inside the
 * shezhi_content container.
 */
package com.lorrovex.hyx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.SettingsFragment;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.utils.ExitApp;

public class SheZhiActivity extends BaseActivity {
	private Fragment settingFragment;
	FragmentTransaction ft;
	LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shzhi_layout);

		content = (LinearLayout) findViewById(R.id.shezhi_content);

		if (savedInstanceState == null) { // 重建时由系统恢复已有的设置页
			// The fragment is added only on first creation; adding it again after a recreation
			// would put a second settings page into the same container.
			settingFragment = new SettingsFragment();
			ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.shezhi_content, settingFragment);
			ft.commit();
		}

	}

}

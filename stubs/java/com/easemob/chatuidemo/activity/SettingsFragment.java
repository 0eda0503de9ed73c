// Stand-in for the chat UI library's settings page (com.easemob.chatuidemo.activity.SettingsFragment):
// a plain support-v4 Fragment that shows one line of text.
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SettingsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText("聊天设置");
		text.setGravity(Gravity.CENTER);
		text.setPadding(20, 40, 20, 40);
		return text;
	}
}

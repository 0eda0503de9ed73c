// Stand-in for the chat UI library's base screen (com.easemob.chatuidemo.activity.BaseActivity):
// a plain support-v4 FragmentActivity.
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}

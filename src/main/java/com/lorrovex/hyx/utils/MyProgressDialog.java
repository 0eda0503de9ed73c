/*
 * Wraps one ProgressDialog that repeated calls reuse. While it shows, a new call only changes its
 * texts; otherwise an indeterminate, cancelable one is opened.
 */
package com.lorrovex.hyx.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：已显示时只更新文字
 */
public class MyProgressDialog {
	private ProgressDialog progressDialog;

	public void showProgressDialog(String title, String message, Context context) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			return;
		}
		// Skips the dialog for a finishing activity, whose window can no longer host it.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = ProgressDialog.show(context, title, message, true, true);
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}

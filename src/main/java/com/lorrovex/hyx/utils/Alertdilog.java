/*
 * Shows modal dialogs with AlertDialog.Builder and reports the chosen button through a callback.
 * showalert asks yes or no. The two edit variants both go through showEdit, which inflates a
 * layout holding an EditText, prefills it and returns its text. They differ only in the layout
 * resource, and each such layout must contain a view with id dialog_edit_text.
 */
package com.lorrovex.hyx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lorrovex.hyx.R;

/**
 * 提示框与输入框，结果通过回调返回
 */
public class Alertdilog {
	/**
	 * 是否提示框的回调
	 */
	public interface Recall {
		void mycall(Boolean istrue);
	}

	/**
	 * 输入框的回调，str为输入的内容
	 */
	public interface Recalledit {
		/**
		 * On cancel istrue is false and str is always "", never the typed text.
		 */
		void mycall(Boolean istrue, String str);
	}

	/**
	 * 是否提示框
	 */
	public static void showalert(Context context, String title, String message,
			String yes, String no, final Recall recall) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before mycall runs, so a callback that opens another
				// dialog does not show it on top of this one.
				dialog.dismiss();
				recall.mycall(true);
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				recall.mycall(false);
			}
		});
		builder.create().show();
	}

	/**
	 * 单行输入框
	 */
	public static void showEditDialog(Context context, String title, String text,
			String yes, String no, Recalledit recall) {
		showEdit(context, R.layout.dialog_edit, title, text, yes, no, recall);
	}

	/**
	 * 多行输入框（长文本）
	 */
	public static void showEditlongDialog(Context context, String title,
			String text, String yes, String no, Recalledit recall) {
		showEdit(context, R.layout.dialog_editlong, title, text, yes, no, recall);
	}

	private static void showEdit(Context context, int layout, String title,
			String text, String yes, String no, final Recalledit recall) {
		// Inflated with a null parent, so the root's layout params are ignored and the dialog
		// sizes the view.
		View view = LayoutInflater.from(context).inflate(layout, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit_text);
		edit.setText(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The text is read at click time, so this is the edited text rather than the
				// initial value passed as text.
				recall.mycall(true, edit.getText().toString());
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				recall.mycall(false, "");
			}
		});
		builder.create().show();
	}
}

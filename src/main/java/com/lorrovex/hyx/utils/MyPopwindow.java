/*
 * Shows popup windows for choosing a photo source or an item from a code list. Every show call
 * replaces the popupWindow field, which the click handlers and pick dismiss, so they always close
 * the popup shown last. The chosen name goes into the single slot of back, read through backtext.
 * type decides whether showPopwindowlist also writes the chosen code to the record on the server.
 */
package com.lorrovex.hyx.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.activity.AchieveMentModifyActivity;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框：选择照片来源、选择代码
 */
public class MyPopwindow {
	private PopupWindow popupWindow;
	/**
	 * Only "1" enables the record update in showPopwindowlist; the default "" leaves it off.
	 */
	private String type = "";
	// 选中的文字，未选时为""
	private List<String> back = new ArrayList<String>();

	/**
	 * The slot exists from construction, so back.set(0, ...) in pick never fails and backtext is
	 * never empty.
	 */
	public MyPopwindow() {
		back.add("");
	}

	public void settype(String type) {
		this.type = type;
	}

	public List<String> backtext() {
		// Returns the live list, not a copy, so a holder sees later picks.
		return back;
	}

	/**
	 * 拍照（请求码1，照片存到uri）或从相册选择（请求码2）
	 */
	public void showPopwindow(final Activity activity, View parent, final Uri uri) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_photo, null);
		popupWindow = newPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.popwindow_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the photo to uri, so on request code 1 the caller reads it
				// from there.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 1);
			}
		});
		view.findViewById(R.id.popwindow_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 2);
			}
		});
		view.findViewById(R.id.popwindow_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 代码选择：选中后显示文字，type为"1"时把代码存到记录的字段（mdata的id去掉Text）
	 */
	public void showPopwindowlist(Activity activity, final TextView tv,
			final List<LocalInformation> list, final DataConstructor mdata,
			final String tablename, final String keyid) {
		showlist(activity, tv, list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalInformation choice = list.get(position);
				pick(tv, choice);
				mdata.setValue(choice.getName());
				if ("1".equals(type)) {
					// The code goes to the underlying column, which is mdata's id without "Text":
					// e.g. "T01AreaText" becomes "T01Area". This matches the column plus Text
					// pairs built by ConstMethod.genGetFields. replace removes every occurrence of
					// Text.
					SelectFields field = new SelectFields(mdata.getId().replace("Text", ""),
							choice.getCode_allid(), "C", "false", "");
					// Condition field: only the row whose JHXKEYA equals keyid is updated.
					SelectFields field1 = new SelectFields("JHXKEYA", keyid, "C", "true", "=");
					SelectFields[] fields = { field, field1 };
					DataUtil.startThread("update", tablename, fields);
				}
			}
		});
	}

	/**
	 * 考试类型选择：选中后显示文字并刷新成绩
	 */
	public void showPopwindowlist3(final AchieveMentModifyActivity activity,
			final List<LocalInformation> list, FunctionInformation func,
			final TextView tv, String type) {
		showlist(activity, tv, list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalInformation choice = list.get(position);
				pick(tv, choice);
				activity.getdataeve(choice);
			}
		});
	}

	private void pick(TextView tv, LocalInformation choice) {
		popupWindow.dismiss();
		back.set(0, choice.getName());
		tv.setText(choice.getName());
	}

	private void showlist(Activity activity, View parent, List<LocalInformation> list,
			AdapterView.OnItemClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_list, null);
		ListView listview = (ListView) view.findViewById(R.id.popwindow_listview);
		// Rows are the names in list order, so the clicked position indexes list directly.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			names.add(list.get(i).getName());
		}
		listview.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, names));
		listview.setOnItemClickListener(listener);
		popupWindow = newPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private PopupWindow newPopup(View view, int height) {
		// The popup is full width and focusable. The transparent background together with
		// setOutsideTouchable lets a tap outside dismiss it.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		return pop;
	}
}

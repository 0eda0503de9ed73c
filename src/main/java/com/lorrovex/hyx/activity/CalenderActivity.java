/*
 * Lets the user pick a date and returns it to the caller as a yyyy-MM-dd string under "time" with
 * RESULT_OK; back finishes without setting a result.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorrovex.hyx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期，确定后以"time"(yyyy-MM-dd)返回
 */
public class CalenderActivity extends Activity {
	DatePicker datepicker;
	TextView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender_layout);
		((TextView) findViewById(R.id.head_title)).setText("选择日期");
		datepicker = (DatePicker) findViewById(R.id.calender_datepicker);
		ok = (TextView) findViewById(R.id.calender_ok);
		ok.setOnClickListener(listener);
		findViewById(R.id.head_back).setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.calender_ok:
				// The Calendar starts at the current time, and only year, month and day are
				// replaced. DatePicker months are zero-based like Calendar's, so they pass
				// straight through. For example, month index 2 is formatted as "03".
				Calendar cal = Calendar.getInstance();
				cal.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
				Intent intent = new Intent();
				intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.head_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}

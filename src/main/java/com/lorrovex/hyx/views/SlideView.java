/*
 * Wraps a caller-supplied row layout beside a delete label and lets the user drag the row left to
 * reveal that label. onTouchEvent follows the drag, takes it from the parent once it passes the
 * touch slop, and snaps fully open or shut on release; a tap with no drag is passed to the
 * enclosing list as an item click. Tapping the label asks for confirmation, then startDelete sends
 * a background delete keyed on the row's JHXKEYA value, and a 1000 reply through
 * ConstParas.handler makes deleted() drop and hide the row.
 */
package com.lorrovex.hyx.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.Alertdilog;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;

import java.util.List;

/**
 * 列表的一行：向左滑动露出“删除”，确认后按JHXKEYA删除该记录并隐藏这一行
 */
public class SlideView extends LinearLayout {
	Context context;
	Resources res;
	List<DataConstructor> list;
	String tabname;
	LinearLayout content;
	TextView delete;
	MyProgressDialog md2 = new MyProgressDialog();
	/**
	 * Smallest horizontal distance, in pixels, that turns a touch into a drag; read from
	 * ViewConfiguration in the constructor.
	 */
	int touchSlop;
	/**
	 * downX is where the gesture began and drives the slop test, lastX is the previous event's x
	 * and drives the step-by-step scroll, and moved records whether this gesture has crossed the
	 * slop.
	 */
	float downX;
	float lastX;
	boolean moved;

	public SlideView(Context context, Resources res, View childLayout,
			List<DataConstructor> list, String tabname) {
		super(context);
		this.context = context;
		this.res = res;
		this.list = list;
		this.tabname = tabname;
		setOrientation(LinearLayout.HORIZONTAL);
		// The merge layout has to be inflated into this view before content and delete can be
		// found below.
		View.inflate(context, R.layout.slide_view_merge, this);
		content = (LinearLayout) findViewById(R.id.slide_view_content);
		delete = (TextView) findViewById(R.id.slide_view_delete);
		content.addView(childLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The slop is measured from downX, not from lastX, so a slow drag still adds up until it
		// crosses this distance.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askDelete();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scroll range runs from 0 (closed) to the delete label's width (fully open).
		int max = delete.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			lastX = downX;
			moved = false;
			// Returning true on DOWN keeps the MOVE and UP events of this gesture coming to this
			// view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop) {
				moved = true;
				// Once the drag is horizontal, the parent list is stopped from taking the gesture
				// for its own scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (moved) {
				// Dragging left adds to the scroll. For example, with scrollX 40, lastX 200 and
				// the finger now at 180, x is 60, which is then clamped to between 0 and max.
				int x = getScrollX() + (int) (lastX - event.getX());
				scrollTo(Math.max(0, Math.min(max, x)), 0);
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the row snaps to whichever end is nearer. For example, with max 120, a
			// scroll of 70 is more than 60 and opens to 120, while 50 closes to 0.
			if (moved) {
				// 松手后要么全部露出“删除”，要么收回
				scrollTo(getScrollX() > max / 2 ? max : 0, 0);
			} else if (getScrollX() != 0) {
				// A tap while the row is open only closes it and does not count as a click.
				shrink();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Only an UP counts as a click; a CANCEL with no drag does nothing.
				clickRow();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 收回“删除”
	 */
	public void shrink() {
		scrollTo(0, 0);
	}

	/**
	 * 行被本控件拿走了触摸，点击交还给列表
	 */
	void clickRow() {
		ViewParent p = getParent();
		if (p instanceof AdapterView) {
			AdapterView<?> parent = (AdapterView<?>) p;
			// The parent gives INVALID_POSITION when it cannot place this view, and then no click
			// is sent.
			int position = parent.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				parent.performItemClick(this, position,
						parent.getItemIdAtPosition(position));
			}
		} else {
			// Outside an AdapterView, the tap goes to this view's own click listener.
			performClick();
		}
	}

	/**
	 * A positive answer starts the delete; a negative one closes the row.
	 */
	void askDelete() {
		Alertdilog.showalert(context, "删除", "是否删除?", "确定", "取消", new Alertdilog.Recall() {

			@Override
			public void mycall(Boolean istrue) {
				if (istrue) {
					startDelete();
				} else {
					shrink();
				}
			}
		});
	}

	void startDelete() {
		String key = "";
		// Every entry is scanned, so if more than one has the id JHXKEYA, the last one gives the
		// key.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals("JHXKEYA")) {
				key = list.get(i).getValue();
			}
		}
		// This replaces the shared reply handler before the delete thread starts, so the delete's
		// reply reaches this row. Whatever handler was set before stops getting messages.
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				md2.hideProgressDialog();
				// Any code other than 1000 shows msg.obj as a toast and leaves the row as it is.
				if (msg.what == 1000) {
					shrink();
					deleted();
				} else {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// A single condition field: JHXKEYA equal to the key, marked "true" so that it acts as a
		// condition and not as a value.
		SelectFields[] fields = { new SelectFields("JHXKEYA", key, "C", "true", "=") };
		// The dialog is hidden again in the handler whatever the reply code is.
		md2.showProgressDialog("", "正在删除....", context);
		DataUtil.startThreadDelete("delete", tabname, fields);
	}

	/**
	 * 删除成功：这一行的数据清空（分组里不再匹配），隐藏并刷新分组列表
	 */
	protected void deleted() {
		// The list is the same object the constructor received, so clearing it also empties the
		// caller's entry.
		list.clear();
		setVisibility(View.GONE);
		ViewParent p = getParent();
		if (p instanceof ExpandableListView) {
			// Only an ExpandableListView parent with a BaseExpandableListAdapter is refreshed;
			// under any other parent the row is only hidden.
			ExpandableListAdapter adapter = ((ExpandableListView) p).getExpandableListAdapter();
			if (adapter instanceof BaseExpandableListAdapter) {
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is forced to 0 after super runs, so a GONE row inside a list takes
		// up no space.
		if (getVisibility() == View.GONE) {
			// 列表不跳过隐藏的行，高度置0
			setMeasuredDimension(getMeasuredWidth(), 0);
		}
	}

}

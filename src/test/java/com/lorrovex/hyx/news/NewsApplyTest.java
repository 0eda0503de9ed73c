/*
 * Exercises the news screens and the application list against the test server from ServerTestBase.
 * Each test starts with user U001 and a configured image loader from login; statusTextsAndOwner
 * switches to U002 with user(). Screens get their function row from func, which reads the grid
 * rows the way the office grid does. News rows are inserted directly with add, and server-side
 * delete flags are read back with live. Rows, texts and picture colours are read through rows,
 * text and colour.
 */
package com.lorrovex.hyx.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.activity.ApplyUploadActivity;
import com.lorrovex.hyx.activity.NewsActivity;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.bean.UserInfor;
import com.lorrovex.hyx.server.DataServer;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** News and applications, each screen started as the office grid starts it. */
@RunWith(RobolectricTestRunner.class)
public class NewsApplyTest extends ServerTestBase {
	/**
	 * The news table that add writes to and live reads from in deleteRow.
	 */
	static final String NEWS = "USR1001EXTXXFBXXFBA01";

	@Before
	public void login() {
		// This runs before each test, so every test starts as user U001 with the image loader
		// ready.
		DataUtil.configImageLoader(RuntimeEnvironment.getApplication(), null);
		user("U001");
	}

	static void user(String key) {
		// Only the user key and the enterprise fields are set; the screens under test need nothing
		// else from the user, unlike the other test class, which reads full rows from the server.
		UserInfor u = new UserInfor();
		u.setUserKey(key);
		u.setEnterpriseKey("1001");
		u.setEnterpriseNO("1001");
		DataUtil.userinfor = u;
	}

	/** The office grid's function of that name, read from JHX_MobileFunc as OfficeFragment reads it. */
	static FunctionInformation func(String name) {
		// Reads the enterprise 1001 grid functions ordered by FuncOrder and returns the first
		// whose name matches; with no match it returns null, and that null is what goes into the
		// intent.
		for (FunctionInformation f : ParsonData.resultFunction(reply(() -> DataUtil.startThread("select", "JHX_MobileFunc",
				"EnterpriseKey='1001' and FuncTybe='2' and UserTybr='2'", "FuncOrder", "ASC",
				ConstMethod.genSysFields("JHX_MobileFunc"))))) {
			if (f.getFuncName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	static ListView news(String name, String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("func", func(name)).putExtra("type", type);
		Activity a = Robolectric.buildActivity(NewsActivity.class, i).setup().get();
		// An empty type opens the user's own list; any other type opens the list of a single type.
		ListView l = (ListView) a.findViewById(type.equals("") ? R.id.news_my_listview : R.id.news_get_listview);
		waitFor(() -> l.getAdapter() != null);
		return l;
	}

	static ExpandableListView apply() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyUploadActivity.class).putExtra("func", func("个人申请"));
		Activity a = Robolectric.buildActivity(ApplyUploadActivity.class, i).setup().get();
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.apply_upload_listview);
		waitFor(() -> l.getExpandableListAdapter() != null);
		return l;
	}

	/** Texts of the views with these ids in every row, rows split by ";". */
	static String rows(ListView l, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// getView is called with a null convertView, so each row is built fresh from the
			// adapter rather than read from laid-out children.
			View row = l.getAdapter().getView(i, null, l);
			for (int id : ids) {
				// "|" separates the texts of one row and ";" ends it, e.g. two ids give
				// "big|small;". A row counts as ended when the id equals the last one, so an id
				// repeated in last place would also end early.
				b.append(text(row, id)).append(id == ids[ids.length - 1] ? ";" : "|");
			}
		}
		return b.toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Colour in the middle of the picture an ImageView shows once ImageLoader is done (the pictures are solid). */
	static int colour(ImageView v) {
		// Waits until the ImageView holds a bitmap whose pixel (5,5) differs from the icon_stub
		// placeholder; because the pictures are solid, that one pixel stands for the whole
		// picture.
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) != colour(BitmapFactory.decodeResource(v.getResources(), R.drawable.icon_stub)));
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5);
	}

	static int colour(Bitmap b) {
		return b.getPixel(5, 5);
	}

	static int served(String name) {
		// The expected colour is read from the same image file the test server holds on the
		// classpath under /DataImages/.
		return colour(BitmapFactory.decodeStream(DataServer.class.getResourceAsStream("/DataImages/" + name)));
	}

	static void add(String key, String user, String type, String title, String date, String state, String live) {
		// Inserts a news row directly and requires reply code 1000. JHXKEYB is the owner, A01003
		// the type, A01016 the state and JHXKEYG the live flag that delete sets to "1".
		assertEquals(1000, reply(() -> DataUtil.startThreadAdd("insert", NEWS, new SelectFields[] { new SelectFields("JHXKEYA", key, "C", "false"),
				new SelectFields("JHXKEYB", user, "C", "false"), new SelectFields("JHXKEYG", live, "C", "false"),
				new SelectFields("A01003", type, "C", "false"), new SelectFields("A01004", title, "C", "false"),
				new SelectFields("A01007", date, "C", "false"), new SelectFields("A01008", "T002", "C", "false"),
				new SelectFields("A01010", "", "C", "false"), new SelectFields("A01016", state, "C", "false") })).what);
	}

	/** JHXKEYG of a row on the server. */
	static String live(String table, String key) throws Exception {
		JSONArray rows = (JSONArray) reply(() -> DataUtil.startThread("select", table, "", "", "", new SelectFields[] {
				new SelectFields("JHXKEYA", key, "C", "true", "="), new SelectFields("JHXKEYG", "", "C", "false") })).obj;
		// Reads the first matching row and throws if the key is not on the server.
		return rows.getJSONObject(0).getString("JHXKEYG");
	}

	static AlertDialog asked() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The newest dialog must be the delete confirmation, so callers press a button on the
		// right dialog.
		assertEquals("是否删除?", shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void myNews() {
		ListView l = news("信息发布", "");
		// The own list is newest first and marks each row's state in brackets before the author's
		// name.
		assertEquals("运动会精彩瞬间|(已过期)张三|2026-10-04;下周食谱|(草稿)张三|2026-10-03;"
				+ "数学作业：练习册第三章|(已发布)张三|2026-10-02;期中考试安排通知|(已发布)张三|2026-10-01;",
				rows(l, R.id.item_boby_time, R.id.item_boby_name, R.id.item_time_textview));
		int none = colour(BitmapFactory.decodeResource(l.getResources(), R.drawable.nopicture));
		for (int i = 0; i < 4; i++) {
			ImageView pic = (ImageView) l.getAdapter().getView(i, null, l).findViewById(R.id.item_imageview);
			// Of the four rows only the one at position 2 has a picture (N002_1.jpg); the others
			// show the nopicture image.
			assertEquals(i == 2 ? served("N002_1.jpg") : none, colour(pic));
		}
	}

	@Test
	public void publishedOfAType() {
		ListView l = news("作业信息", "XXFL2");
		assertEquals("数学作业：练习册第三章|;", rows(l, R.id.getviews_big_textview, R.id.getviews_small_textview));
		View row = l.getAdapter().getView(0, null, l);
		assertEquals(View.VISIBLE, row.findViewById(R.id.getnews_one_relativelayout).getVisibility());
		// Rows with a picture use the big-picture layout and hide the small image.
		assertEquals(View.GONE, row.findViewById(R.id.getview_small_imageview).getVisibility());
		assertEquals(served("N002_1.jpg"), colour((ImageView) row.findViewById(R.id.getnews_bigleft_imageview)));
	}

	@Test
	public void applications() throws Exception {
		ExpandableListView l = apply();
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Group and child views are taken straight from the adapter, so every group is read
			// whether or not it is expanded.
			View v = ad.getGroupView(g, false, null, l);
			b.append(text(v, R.id.title_name)).append(' ').append(text(v, R.id.title_num)).append(';');
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				View cv = ad.getChildView(g, c, false, null, l);
				b.append(text(cv, R.id.item_boby_time)).append(' ').append(text(cv, R.id.item_boby_name)).append(';');
			}
		}
		// Groups are listed with their child counts, including an empty 调课 group with 0.
		assertEquals("事假 1;2026-10-20 流程中;病假 1;2026-10-25 审批通过;调课 0;", b.toString());

		l.expandGroup(0);
		// With group 0 expanded, the list shows three group rows plus one child, four children in
		// all; child 1 is that application.
		waitFor(() -> l.getChildCount() == 4);
		l.getChildAt(1).findViewById(R.id.slide_view_delete).performClick();
		asked().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The adapter drops the application first, then the list is laid out again with only the
		// three groups.
		waitFor(() -> ad.getChildrenCount(0) == 0);
		waitFor(() -> l.getChildCount() == 3);
		// Deleting marks the row with JHXKEYG "1" instead of removing it, and a freshly opened
		// screen no longer lists it.
		assertEquals("1", live("USR1001EXTGRSQGRSQA01", "G001"));
		assertEquals(0, apply().getExpandableListAdapter().getChildrenCount(0));
	}

	/** Applications: with 审批状态 left out of the unit's shown fields, the applications still show. */
	@Test
	public void applicationsWithoutStatusField() {
		// Hides field 004 of unit GRSQ's A01 table by setting FieldShow to 0, and requires reply
		// code 1000.
		assertEquals(1000, reply(() -> DataUtil.startThread("update", "USR1001SYSFieldS", new SelectFields[] {
				new SelectFields("FieldShow", "0", "C", "false"), new SelectFields("UnitExt", "GRSQ", "C", "true", "="),
				new SelectFields("TABLEID", "A01", "C", "true", "="), new SelectFields("FieldID", "004", "C", "true", "=") })).what);
		ExpandableListView l = apply();
		assertEquals("2026-10-20", text(l.getExpandableListAdapter().getChildView(0, 0, false, null, l), R.id.item_boby_time));
	}

	@Test
	public void statusTextsAndOwner() {
		user("U002");
		ExpandableListView l = apply();
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		// U002 sees only its own application, one in the first group and none in the others.
		assertEquals("1 0 0", ad.getChildrenCount(0) + " " + ad.getChildrenCount(1) + " " + ad.getChildrenCount(2));
		View child = ad.getChildView(0, 0, false, null, l);
		assertEquals("2026-10-28 草稿", text(child, R.id.item_boby_time) + " " + text(child, R.id.item_boby_name));
		// U002 owns no news, so the own list is empty and the screen reports that with a toast.
		assertEquals(0, news("信息发布", "").getAdapter().getCount());
		assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeFilter() {
		// N005 is published but belongs to U002, N006 is U001's draft, and N007 is published but
		// flagged deleted.
		add("N005", "U002", "XXFL4", "家长会通知", "2026-10-05", "XXZT02", "0");
		add("N006", "U001", "XXFL4", "草稿通知", "2026-10-06", "XXZT01", "0");
		add("N007", "U001", "XXFL4", "已删通知", "2026-10-07", "XXZT02", "1");
		ListView l = news("通知信息", "XXFL4");
		// The type list shows only published, non-deleted rows from any user: N005 and the
		// existing 期中考试安排通知, and neither N006 nor N007.
		assertEquals("家长会通知|;|期中考试安排通知;", rows(l, R.id.getviews_big_textview, R.id.getviews_small_textview));
		View second = l.getAdapter().getView(1, null, l);
		// A row without a picture uses the small layout instead of the big-picture one.
		assertEquals(View.GONE, second.findViewById(R.id.getnews_one_relativelayout).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.getview_small_imageview).getVisibility());
		assertEquals(0, news("精彩瞬间", "XXFL1").getAdapter().getCount());
		assertEquals(0, news("食谱信息", "XXFL3").getAdapter().getCount());
		// The own list counts U001's four earlier rows plus the draft N006: 4 + 1 = 5. N007 is
		// left out by its delete flag and N005 by its owner.
		assertEquals(5, news("信息发布", "").getAdapter().getCount());
	}

	static void slide(View row) {
		long t = SystemClock.uptimeMillis();
		// One down, two moves and an up, 20 ms apart at y = 10, drag the row 150 px to the left
		// (200 to 50).
		float[] xs = { 200, 120, 50, 50 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, acts[i], xs[i], 10, 0);
			row.dispatchTouchEvent(e);
			// Each event is recycled right after it is dispatched, since obtain takes it from a
			// shared pool.
			e.recycle();
		}
	}

	@Test
	public void deleteRow() throws Exception {
		ListView l = news("信息发布", "");
		waitFor(() -> l.getChildCount() == 4);
		View row = l.getChildAt(0);
		slide(row);
		// The slide opens the row by exactly the width of the delete button.
		assertEquals(row.findViewById(R.id.slide_view_delete).getWidth(), row.getScrollX());
		row.findViewById(R.id.slide_view_delete).performClick();
		// Cancelling scrolls the row back shut and leaves all four rows.
		asked().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> row.getScrollX() == 0);
		assertEquals(4, l.getAdapter().getCount());

		slide(row);
		row.findViewById(R.id.slide_view_delete).performClick();
		asked().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming removes the first row from the adapter and, after layout, from the visible
		// children.
		waitFor(() -> l.getAdapter().getCount() == 3 && l.getChildCount() == 3);
		assertEquals("下周食谱;数学作业：练习册第三章;期中考试安排通知;", rows(l, R.id.item_boby_time));
		// The removed first row is N004; on the server it stays with JHXKEYG "1", and a newly
		// opened list shows only three rows.
		assertEquals("1", live(NEWS, "N004"));
		assertEquals(3, news("信息发布", "").getAdapter().getCount());
	}
}

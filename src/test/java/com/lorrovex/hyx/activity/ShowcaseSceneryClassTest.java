/*
 * Drives the 教师风采, 学校风貌 and 班级管理 screens against the test server that ServerTestBase provides, and
 * checks both what the screens show and the rows the server ends up holding. login fills the
 * static DataUtil user, teacher and permission fields from server rows, so it must run before any
 * screen is opened. reply(...) returns the server's answer as an android.os.Message, which select
 * and codes build on. Screens are opened through open and grid, and row lays a ListView out so its
 * child rows exist. Server-side effects are read back with column.
 */
package com.lorrovex.hyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.bean.DynamicInformation;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 教师风采, 学校风貌 and 班级管理, each started as the office grid starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseSceneryClassTest extends ServerTestBase {

	/** Sets the user, teacher and permissions as the login and office grid do; returns the grid's row named name. */
	FunctionInformation login(String name) {
		// Each get(0) takes the first returned row and throws if the table has no matching row, so
		// the server must hold user zhangsan and teacher U001.
		DataUtil.userinfor = ParsonData.resultUserInfor(select("JHX_UserIndex", "UserID", "zhangsan")).get(0);
		DataUtil.tearch = ParsonData.resultTearch(select("JHX_UserTeach", "UserKey", "U001")).get(0);
		DataUtil.listexport = ParsonData.resultFunctionExport(select("USR1001SYSUserEmpower", "UserKey", "U001"));
		// The image loader is set up here, before any screen that loads pictures is opened.
		DataUtil.configImageLoader(RuntimeEnvironment.getApplication(), null);
		return ParsonData.resultFunction(select("JHX_MobileFunc", "FuncName", name)).get(0);
	}

	android.os.Message select(String table, String key, String value) {
		// Only JHX tables use their own name to pick the field set; any other table uses the
		// "funcexport" set, e.g. "USR1001SYSUserEmpower" → "funcexport".
		String sys = table.startsWith("JHX") ? table : "funcexport";
		// The list is copied into an ArrayList because Arrays.asList is fixed-size and the filter
		// field is appended next.
		List<SelectFields> fields = new ArrayList<SelectFields>(Arrays.asList(ConstMethod.genSysFields(sys)));
		// Appends key/value as the one filter field, so the reply holds only rows whose key column
		// matches value.
		fields.add(new SelectFields(key, value, "C", "true", "="));
		return reply(() -> DataUtil.startThread("select", table, "", "", "", fields.toArray(new SelectFields[0])));
	}

	List<String> codes(String where) throws Exception {
		// Asks for CodeALLID in ascending order, so the returned list order is stable for
		// assertEquals.
		return column(reply(() -> DataUtil.startThread("select", "USR1001SYSCodeData", where, "CodeALLID", "ASC",
				ConstMethod.genSysFields("USRSYSCode"))), "CodeALLID");
	}

	static List<String> column(android.os.Message msg, String name) throws Exception {
		List<String> values = new ArrayList<String>();
		// The instanceof check sits in the loop condition, so a reply whose obj is not a JSONArray
		// gives an empty list rather than a cast error; the classManagement test relies on this
		// when it expects [] after a delete.
		for (int i = 0; msg.obj instanceof org.json.JSONArray && i < ((org.json.JSONArray) msg.obj).length(); i++) {
			values.add(((org.json.JSONArray) msg.obj).getJSONObject(i).getString(name));
		}
		return values;
	}

	static <T> T open(Class<T> c, Intent intent) {
		// The raw Class cast lets the generic T go through buildActivity; setup() runs the
		// activity's lifecycle up to a resumed, visible state.
		return (T) Robolectric.buildActivity((Class) c, intent).setup().get();
	}

	static Intent grid(Class<?> c, FunctionInformation func) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("func", func);
	}

	static View row(ListView lv, int i, int id) {
		// A ListView has no child rows until it is measured and laid out, so getChildAt would
		// return null without these two calls.
		lv.measure(0, 0);
		// 2000 px of height leaves room for every row these tests touch; i is a position among the
		// laid-out children, not an adapter index.
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(i).findViewById(id);
	}

	/** Waits until the current handler's reply has arrived, then handles it (for replies that change nothing visible). */
	static void answered() throws InterruptedException {
		Handler h = ConstParas.handler;
		long end = System.currentTimeMillis() + 15000;
		// Polls for a pending message with what 1000 or 1002, for at most 15 s; on timeout it
		// returns without failing and the assertions that follow catch it.
		while (!h.hasMessages(1000) && !h.hasMessages(1002) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Idling the main looper is what actually runs the handler on the reply it found.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	static String teachers(ListAdapter ad) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			Map<String, Object> m = (Map<String, Object>) ad.getItem(i);
			// Fields are joined with spaces and rows end with ";"; a missing key prints as "null",
			// so the expected strings also fix which keys each row holds.
			b.append(m.get("img") + " " + m.get("name") + " " + m.get("title") + " " + m.get("sch") + " " + m.get("yx") + " " + m.get("zNum") + ";");
		}
		return b.toString();
	}

	/** 教师风采: teachers with likes, search by name, a like, then a teacher's slide show turning by itself. */
	@Test
	public void teacherShowcase() throws Exception {
		student_tea tea = open(student_tea.class, grid(student_tea.class, login("教师风采")));
		ListView lv = (ListView) tea.findViewById(R.id.std_tea_listview);
		waitFor(() -> lv.getAdapter() != null);
		// The order T001, T002, T003 and the like counts 2, 0, 0 come from the server data as
		// loaded.
		assertEquals("T001 张三 教导主任 师范大学 数学系 2;T002 李四 语文教师 师范学院 中文系 0;T003 王五 班主任 理工大学 物理系 0;", teachers(lv.getAdapter()));
		assertEquals("从教二十年，善于启发学生思考。", ((TextView) row(lv, 0, R.id.std_tea_info)).getText().toString());

		TextView likes = (TextView) row(lv, 1, R.id.std_tea_dz);
		// Liking row 1 (李四, count 0) should raise the shown count to 1 once the server answers.
		likes.performClick();
		waitFor(() -> "1".equals(likes.getText().toString()));
		assertEquals("李四点赞成功", toast());
		// The like has to be stored on the server too: the A05 table must list the liker U001
		// against teacher key T002.
		assertEquals(Arrays.asList("U001"), column(reply(() -> DataUtil.startThread("select", "USR1001EXTJSDAZZRYKA05", "", "", "",
				new SelectFields[] { new SelectFields("A05004", "", "C", "false", ""),
						new SelectFields("JHXKEYB", "T002", "C", "true", "=") })), "A05004"));

		SearchView search = (SearchView) tea.findViewById(R.id.std_tea_sv);
		// Filtering applies at once, without a server round trip, and the filtered row shows the
		// like count of 1 from above.
		search.setQuery("李", false);
		assertEquals("T002 李四 语文教师 师范学院 中文系 1;", teachers(lv.getAdapter()));
		search.setQuery("张", false);
		// With the filter "张" only T001 is left at position 0, so the click must start the teacher
		// screen for T001.
		lv.performItemClick(row(lv, 0, R.id.std_tea_name), 0, 0);
		Intent next = shadowOf(tea).getNextStartedActivity();
		assertEquals("T001", next.getStringExtra("TEA_KEY"));
		assertEquals("师范大学 数学系", next.getStringExtra("TEA_SCH"));
		search.setQuery("", false);
		// Clearing the query brings back all three teachers.
		assertEquals(3, lv.getAdapter().getCount());

		std_tea_info info = open(std_tea_info.class, next);
		waitFor(() -> !info.cyclist.isEmpty());
		assertEquals("张三风采", ((TextView) info.findViewById(R.id.head_title)).getText().toString());
		List<String> uris = new ArrayList<String>();
		for (DynamicInformation d : info.cyclist) {
			// The media host prefix is stripped so only the file names are compared.
			uris.add(d.getUri().replace("http://media.example/DataImages/", ""));
		}
		// The teacher photo comes first, then the A03 pictures in the order shown (T001_2 before
		// T001_1).
		assertEquals(Arrays.asList("T001.jpg", "T001_2.jpg", "T001_1.jpg"), uris);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) info.cycleViewPager.getView()
				.findViewById(R.id.cycle_view_pager);
		// Three pictures give five pager items, two more than the pictures; the school screen's
		// two pictures give four in the same way.
		assertEquals(5, pager.getAdapter().getCount());
		List<Integer> pages = new ArrayList<Integer>();
		// Each step records the current item and then advances the main looper clock by 5 s, which
		// runs the slide show's timer.
		for (int i = 0; i < 5; i++) {
			pages.add(pager.getCurrentItem());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		}
		// The show starts at item 1 and steps forward every 5 s; after item 4, the extra page past
		// the third picture, it is back at 1.
		assertEquals(Arrays.asList(1, 2, 3, 4, 1), pages);
	}

	/** 教师风采: typing in the search box before the teachers have loaded; the list still comes. */
	@Test
	public void searchBeforeTeachersLoad() {
		student_tea tea = open(student_tea.class, grid(student_tea.class, login("教师风采")));
		((SearchView) tea.findViewById(R.id.std_tea_sv)).setQuery("张", false);
		ListView lv = (ListView) tea.findViewById(R.id.std_tea_listview);
		// The expected count is 3, the full list, not the one teacher that "张" would match.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
	}

	/** 教师风采: a teacher without A03 pictures shows the photo alone. */
	@Test
	public void slideShowWithoutPictures() {
		FunctionInformation func = login("教师风采");
		// The screen is opened directly with only TEA_KEY, without the TEA_SCH extra the list
		// passes.
		std_tea_info info = open(std_tea_info.class, grid(std_tea_info.class, func).putExtra("TEA_KEY", "T002"));
		waitFor(() -> !info.cyclist.isEmpty());
		assertEquals(1, info.cyclist.size());
		// T002 has no A03 pictures, so its photo is the only entry.
		assertEquals("http://media.example/DataImages/T002.jpg", info.cyclist.get(0).getUri());
	}

	/** 学校风貌: the school pictures with titles and texts; with no rows, a toast. */
	@Test
	public void schoolScenery() {
		FunctionInformation func = login("学校风貌");
		Student_sch sch = open(Student_sch.class, grid(Student_sch.class, func));
		ListView lv = (ListView) sch.findViewById(R.id.student_sch_listview);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("学校风貌", ((TextView) sch.findViewById(R.id.head_title)).getText().toString());
		assertEquals("教学楼", ((TextView) row(lv, 0, android.R.id.text1)).getText().toString());
		assertEquals("标准四百米跑道，可举办全校运动会。", ((TextView) row(lv, 1, android.R.id.text2)).getText().toString());
		// Two school rows give two pictures and, by the same rule as the teacher show, a four-item
		// pager.
		assertEquals(2, sch.cyclist.size());
		assertEquals("http://media.example/DataImages/sch_2.jpg", sch.cyclist.get(1).getUri());
		assertEquals(4, ((android.support.v4.view.ViewPager) sch.cycleViewPager.getView().findViewById(R.id.cycle_view_pager))
				.getAdapter().getCount());

		// Deleting both school rows (F001, F002) leaves the table empty for the second opening.
		for (String key : new String[] { "F001", "F002" }) {
			reply(() -> DataUtil.startThreadDelete("delete", "USR1001EXTXXFMXXFMA01",
					new SelectFields[] { new SelectFields("JHXKEYA", key, "C", "true", "=") }));
		}
		// The toast is cleared first, so the wait below can only be met by a toast from the new
		// screen.
		ShadowToast.reset();
		open(Student_sch.class, grid(Student_sch.class, func));
		waitFor(() -> "暂无学校风貌".equals(toast()));
	}

	/** Opens 班级管理 and chooses 初一(1)班 in ChoiceOneTeachJG. */
	AddExportTeachActivity chooseClass() throws Exception {
		// Opening 班级管理 runs login as well, so the static user fields are set again.
		AddExportTeachActivity manage = open(AddExportTeachActivity.class, grid(AddExportTeachActivity.class, login("班级管理")));
		manage.findViewById(R.id.add_export_textview2_right).performClick();
		ChoiceOneTeachJG choice = open(ChoiceOneTeachJG.class, shadowOf(manage).getNextStartedActivity());
		ListView units = (ListView) choice.findViewById(R.id.horizon_listview);
		waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);
		// The permitted units are the two classes 初一(1)班 and 初一(2)班, with 初一(1)班 at position 0.
		assertEquals(2, units.getAdapter().getCount());
		assertEquals("初一(2)班", ((LocalInformation) units.getAdapter().getItem(1)).getName());
		row(units, 0, R.id.choice_one_teach_choose).performClick();
		// Pressing the choose button on a row ends ChoiceOneTeachJG at once.
		assertTrue(choice.isFinishing());
		// The pending reply on ConstParas.handler is handled before the chosen class name on the
		// manage screen is read.
		answered();
		assertEquals("初一(1)班", ((TextView) manage.findViewById(R.id.add_export_textview1)).getText().toString());
		return manage;
	}

	SetAddLocaionActivity add(AddExportTeachActivity manage, String code, String name) {
		// The new-group form is opened from the manage screen's add button, and the returned
		// screen lets callers check whether it closed.
		manage.findViewById(R.id.add_export_textview3_add).performClick();
		SetAddLocaionActivity set = open(SetAddLocaionActivity.class, shadowOf(manage).getNextStartedActivity());
		((EditText) set.findViewById(R.id.setbianma)).setText(code);
		((EditText) set.findViewById(R.id.setname)).setText(name);
		// Clearing toasts before the commit means any toast read afterwards comes from this
		// commit.
		ShadowToast.reset();
		set.findViewById(R.id.setcommmit).performClick();
		return set;
	}

	/** 班级管理: choose a class, add a group under it, a duplicate is refused, delete asks and removes it. */
	@Test
	public void classManagement() throws Exception {
		AddExportTeachActivity manage = chooseClass();
		ListView lv = (ListView) manage.findViewById(R.id.add_export_listview);
		// The freshly chosen class has no groups yet, so the list is empty and the no-data label
		// shows.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, manage.findViewById(R.id.add_export_textview_nodata).getVisibility());

		SetAddLocaionActivity set = add(manage, "01", "第一小组");
		// The list gains the new group only after the server has accepted it, so the test waits
		// instead of asserting at once.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(set.isFinishing());
		assertEquals("第一小组(01)", ((TextView) row(lv, 0, R.id.childto2)).getText().toString());
		// The stored code is the class code followed by the entered code: "010101" + "01" =
		// "01010101", with PrtCode pointing at the class.
		assertEquals(Arrays.asList("01010101"), codes("PrtCode='010101'"));
		// Looked up from the child side, the new code's CrtCode row gives back the class code
		// 010101.
		assertEquals(Arrays.asList("010101"), codes("CrtCode='01010101'"));

		// Code 01 already exists under this class, so the server refuses the insert.
		SetAddLocaionActivity again = add(manage, "01", "重复");
		waitFor(() -> toast() != null);
		assertEquals("编码重复或者其他未知错误", toast());
		// On refusal the form stays open, so the user can correct the code.
		assertFalse(again.isFinishing());

		// Deleting first shows the confirmation dialog; nothing is removed until its positive
		// button is pressed.
		row(lv, 0, R.id.delete2).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否删除?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		// After confirming, the group's code row is gone from the server as well as from the list.
		assertEquals(Arrays.asList(), codes("PrtCode='010101'"));
	}

	/** 班级管理: tapping a unit without sub-units lists its teachers; tapping one hands it back. */
	@Test
	public void aUnitWithoutSubUnitsListsItsTeachers() throws Exception {
		AddExportTeachActivity manage = open(AddExportTeachActivity.class, grid(AddExportTeachActivity.class, login("班级管理")));
		manage.findViewById(R.id.add_export_textview2_right).performClick();
		ChoiceOneTeachJG choice = open(ChoiceOneTeachJG.class, shadowOf(manage).getNextStartedActivity());
		ListView units = (ListView) choice.findViewById(R.id.horizon_listview);
		waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 2);
		// Unit 0 has no sub-units, so tapping it replaces the list with the unit's teachers, here
		// only 王五.
		units.performItemClick(row(units, 0, R.id.choice_one_teach_name), 0, 0);
		waitFor(() -> units.getAdapter().getCount() == 1 && "王五".equals(((LocalInformation) units.getAdapter().getItem(0)).getName()));
		units.performItemClick(row(units, 0, R.id.choice_one_teach_name), 0, 0);
		// Tapping a teacher closes the chooser and leaves the choice in DataUtil.item.
		assertTrue(choice.isFinishing());
		assertEquals("T003", DataUtil.item.getKey());
	}

	/** 班级管理: adding needs a chosen unit, a name and a code. */
	@Test
	public void classManagementRefusals() throws Exception {
		AddExportTeachActivity manage = open(AddExportTeachActivity.class, grid(AddExportTeachActivity.class, login("班级管理")));
		// Before any unit is chosen, the add button only shows a toast.
		manage.findViewById(R.id.add_export_textview3_add).performClick();
		assertEquals("请选择你权限下的地区", toast());
		assertEquals(null, shadowOf(manage).getNextStartedActivity());

		manage = chooseClass();
		// The name and code checks run on the click itself, because each toast is read right after
		// add returns with no wait.
		add(manage, "02", "");
		assertEquals("请输入名称", toast());
		add(manage, "", "第二小组");
		assertEquals("请输入编码", toast());
		// Neither refused attempt reached the server, so the class still has no child codes.
		assertEquals(Arrays.asList(), codes("PrtCode='010101'"));
	}
}

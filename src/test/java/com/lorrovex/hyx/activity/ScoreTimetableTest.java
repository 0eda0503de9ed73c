/*
 * Opens 成绩分析 and 课表管理 along the office grid's path. login runs the session selects itself and
 * returns the named function, and start hands a screen its intent after a Parcel round trip. rows
 * waits for a list to reach a row count and lays it out so its child views exist; tap clicks the
 * child whose text holds a name. text, entries and scores flatten views or adapter items into
 * strings that the tests compare whole. openScores and choose chain these into paths to the score
 * editor and to the teacher or class chooser, and PicturesAndScoresTest reuses several of them.
 */
package com.lorrovex.hyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionExport;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.Group;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.StrUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 成绩分析 and 课表管理, started as the office grid starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTimetableTest extends ServerTestBase {

	/**
	 * Builds a condition field with "true" and "=" in its last two slots, unlike the "false"
	 * fields used elsewhere for returned columns.
	 */
	static SelectFields key(String name, String value) {
		return new SelectFields(name, value, "C", "true", "=");
	}

	/** Logs zhangsan in as LoginActivity and OfficeFragment do; returns the grid's function named name. */
	FunctionInformation login(String name) {
		DataUtil.setuserinfor(ParsonData.resultUserInfor(reply(() -> DataUtil.startThread("select", "JHX_UserIndex", "", "", "",
				concat(ConstMethod.genSysFields("JHX_UserIndex"), key("UserID", "zhangsan"), key("UserPWD", StrUtil.Encrypt("123456")))))).get(0));
		DataUtil.tearch = ParsonData.resultTearch(reply(() -> DataUtil.startThread("select", "JHX_UserTeach", "", "", "",
				concat(ConstMethod.genSysFields("JHX_UserTeach"), key("UserKey", "U001"))))).get(0);
		// The rights are read with UnitExt in ascending order.
		DataUtil.listexport = ParsonData.resultFunctionExport(reply(() -> DataUtil.startThread("select", "USR1001SYSUserEmpower",
				"UserKey='U001' and EnterpriseKey='1001'", "UnitExt", "ASC", ConstMethod.genSysFields("funcexport"))));
		// Functions come back ordered by FuncOrder; the first one with an equal name is returned,
		// and if none matches, an AssertionError naming it is thrown.
		List<FunctionInformation> funcs = ParsonData.resultFunction(reply(() -> DataUtil.startThread("select", "JHX_MobileFunc",
				"EnterpriseKey='1001' and FuncTybe='2' and UserTybr='2'", "FuncOrder", "ASC", ConstMethod.genSysFields("JHX_MobileFunc"))));
		for (FunctionInformation f : funcs) {
			if (f.getFuncName().equals(name)) {
				return f;
			}
		}
		throw new AssertionError(name);
	}

	static SelectFields[] concat(SelectFields[] a, SelectFields... b) {
		// copyOf pads a to the full length with nulls, which arraycopy then overwrites with b;
		// lengths 3 and 2 give five fields, with b at positions 3 and 4.
		SelectFields[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Starts c with i sent through a Parcel, as the system hands intents over. */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		Parcel p = Parcel.obtain();
		// setClass aims the intent at c before it is written, so the copy names c as its
		// component.
		i.setClass(RuntimeEnvironment.getApplication(), c).writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent sent = Intent.CREATOR.createFromParcel(p);
		// The extras class loader is set to c's so that Parcelable extras such as
		// FunctionInformation can be read back.
		sent.setExtrasClassLoader(c.getClassLoader());
		// The Parcel is recycled only after the Intent has been read from it.
		p.recycle();
		return Robolectric.buildActivity(c, sent).setup().get();
	}

	static Intent funcIntent(FunctionInformation f) {
		return new Intent().putExtra("func", f);
	}

	/** The list once its adapter holds n rows, laid out so that its rows exist. */
	static <L extends AbsListView> L rows(Activity a, int id, int n) {
		waitFor(() -> {
			AbsListView l = (AbsListView) a.findViewById(id);
			// The wait needs the view, its adapter and an exact count of n, so n = 0 waits for a
			// set but empty adapter.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == n;
		});
		@SuppressWarnings("unchecked")
		L l = (L) a.findViewById(id);
		// Without measure and layout the list has no child views, and getChildAt returns null.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 2000);
		return l;
	}

	/** Taps the row whose text is name. */
	static void tap(AbsListView l, String name) {
		// Only laid-out children are searched, so a row outside the laid-out area is not found.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (text(l.getChildAt(i)).contains(name)) {
				// Child index i is passed as the position, which equals the adapter position only
				// while the list is at its top.
				l.performItemClick(l.getChildAt(i), i, 0);
				return;
			}
		}
		throw new AssertionError(name + " not in " + l.getChildCount());
	}

	static String text(View v) {
		// A TextView, EditText included, gives its own text; a ViewGroup joins its children's
		// texts, each followed by a space; any other view gives an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			b.append(text(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
		}
		return b.toString();
	}

	/** The timetable entries as 班级=...,星期=... per row. */
	static String entries(ListView l) {
		ListAdapter ad = l.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			DataConstructor d = (DataConstructor) ad.getItem(i);
			// Items come in fives per lesson (班级, 星期, 节次, 课程, 教师), so every fifth item ends with
			// ';' and the rest with ','; ten items make two lessons.
			b.append(d.getText()).append('=').append(d.getValue()).append(i % 5 == 4 ? ";" : ",");
		}
		return b.toString();
	}

	/** Score screen of 王小明 opened from the class/student screen. */
	AchieveMentModifyActivity openScores() {
		DataUtil.configImageLoader(RuntimeEnvironment.getApplication(), null);
		AchieveMentActivity a = start(AchieveMentActivity.class, funcIntent(login("成绩分析")));
		ListView left = rows(a, R.id.achievement_left_listview, 2);
		// Two classes are listed, and ticking the first class's checkbox must leave its Group with
		// prtid 1.
		assertTrue(text(left.getChildAt(0)).contains("初一(1)班") && text(left.getChildAt(1)).contains("初一(2)班"));
		((CheckBox) left.getChildAt(0).findViewById(R.id.groupCheckBox)).performClick();
		assertEquals("1", ((Group) left.getAdapter().getItem(0)).getPrtid());
		// The class's grid must show two students, and 王小明 opens the score editor.
		tap(rows(a, R.id.achievement_gridview, 2), "王小明");
		return start(AchieveMentModifyActivity.class, shadowOf(a).getNextStartedActivity());
	}

	/** The subject rows as 科目=成绩, once the scores of the shown type have loaded. */
	static void scores(AchieveMentModifyActivity m, String expected) {
		StringBuilder b = new StringBuilder();
		waitFor(() -> {
			// rows itself waits for three rows, and the builder is cleared on each try so that
			// only the latest try is compared.
			ListView l = rows(m, R.id.am_mofify_listview, 3);
			b.setLength(0);
			for (int i = 0; i < 3; i++) {
				// Each row gives "subject=score " from its TextView and EditText, so an empty
				// score gives "英语= ".
				b.append(text(l.getChildAt(i).findViewById(R.id.am_modify_item_textview))).append('=')
						.append(text(l.getChildAt(i).findViewById(R.id.am_modify_item_editview))).append(' ');
			}
			return b.toString().equals(expected);
		});
	}

	@Test
	public void scoresOfAStudentPerExamType() {
		AchieveMentModifyActivity m = openScores();
		assertEquals("王小明的成绩", text(m.findViewById(R.id.am_modify_title)));
		scores(m, "数学=88 英语= 语文=95 ");
		assertEquals("期中考试", text(m.findViewById(R.id.am_modify_textview)));
		m.findViewById(R.id.am_modify_textview).performClick();
		// The exam-type list is found through the latest PopupWindow the application has shown.
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_listview);
		pop.performItemClick(null, 1, 0);
		assertEquals("期末考试", text(m.findViewById(R.id.am_modify_textview)));
		scores(m, "数学= 英语= 语文= ");
	}

	/** 成绩分析: a row view that the list reuses for another subject shows that subject's score and saves typing under it alone. */
	@Test
	public void reusedScoreRowKeepsToItsSubject() {
		AchieveMentModifyActivity m = openScores();
		scores(m, "数学=88 英语= 语文=95 ");
		ListView l = rows(m, R.id.am_mofify_listview, 3);
		View row = l.getAdapter().getView(0, null, l);
		// getView(1, row) must return the same view, so the adapter reuses convertView, and the
		// row then shows 英语's empty score.
		assertEquals(row, l.getAdapter().getView(1, row, l));
		EditText score = (EditText) row.findViewById(R.id.am_modify_item_editview);
		assertEquals("", score.getText().toString());
		// Typing 90 into the reused row must store one new score, read back in A03006 order as 95,
		// 88, 90.
		score.setText("90");
		m.findViewById(R.id.am_modify_add).performClick();
		SelectFields[] f = { new SelectFields("A03007", "", "C", "false", ""), key("JHXKEYB", "S001"), key("A03005", "E001") };
		waitFor(() -> reply(() -> DataUtil.startThread("select", "USR1001EXTCJFXCJFXA03", "", "A03006", "ASC", f)).obj.toString()
				.equals("[{\"A03007\":\"95\"},{\"A03007\":\"88\"},{\"A03007\":\"90\"}]"));
	}

	@Test
	public void savingInsertsMissingScoresAndUpdatesTheOthers() {
		AchieveMentModifyActivity m = openScores();
		ListView l = rows(m, R.id.am_mofify_listview, 3);
		scores(m, "数学=88 英语= 语文=95 ");
		// rows 0..2: 数学, 英语, 语文
		((EditText) l.getChildAt(1).findViewById(R.id.am_modify_item_editview)).setText("90");
		((EditText) l.getChildAt(0).findViewById(R.id.am_modify_item_editview)).setText("92");
		m.findViewById(R.id.am_modify_add).performClick();
		assertTrue(!m.isFinishing()); // closes only once the saves have replied
		waitFor(() -> m.isFinishing());
		// Rows are read ordered by A03006: 95 kept, 88 updated to 92, and the missing score
		// inserted as 90.
		SelectFields[] f = { new SelectFields("A03006", "", "C", "false", ""), new SelectFields("A03007", "", "C", "false", ""),
				key("JHXKEYB", "S001"), key("A03005", "E001") };
		waitFor(() -> {
			Message r = reply(() -> DataUtil.startThread("select", "USR1001EXTCJFXCJFXA03", "", "A03006", "ASC", f));
			return r.obj.toString().equals("[{\"A03006\":\"K001\",\"A03007\":\"95\"},{\"A03006\":\"K002\",\"A03007\":\"92\"},"
					+ "{\"A03006\":\"K003\",\"A03007\":\"90\"}]");
		});
	}

	/** 成绩分析: a class without exam types: saving typed scores asks for a type instead of crashing. */
	@Test
	public void savingWithoutExamTypes() {
		// Deletes every row whose JHXKEYA is like "E%", so the class has no exam types.
		reply(() -> DataUtil.startThreadDelete2("delete", "USR1001EXTCJFXCJFXA02", new SelectFields[] { new SelectFields("JHXKEYA", "E%", "C", "true", "like") }));
		AchieveMentModifyActivity m = openScores();
		ListView l = rows(m, R.id.am_mofify_listview, 3);
		// The empty exam-type query is reported before any score is typed.
		waitFor(() -> "没有查询到数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		((EditText) l.getChildAt(0).findViewById(R.id.am_modify_item_editview)).setText("92");
		m.findViewById(R.id.am_modify_add).performClick();
		// The refusal toast is checked right after the click, with no wait.
		assertEquals("请选择考试类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!m.isFinishing());
	}

	/** The query tab of 课表管理 and the chooser 按教师 (type 1) or 按班级 (type 2) opens from it. */
	static ChoiceTeachAndClassActivity choose(PushScheduleActivity p, int button) {
		p.findViewById(R.id.push_tab_query).performClick();
		// The chooser buttons exist only once the query tab has been shown, hence the wait.
		waitFor(() -> p.findViewById(button) != null);
		p.findViewById(button).performClick();
		return start(ChoiceTeachAndClassActivity.class, shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void timetables() {
		FunctionInformation f = login("课表管理");
		PushScheduleActivity p = start(PushScheduleActivity.class, funcIntent(f));
		// The class tab lists two classes; 初一(1)班 opens a timetable of ten items, which is two
		// lessons.
		tap(rows(p, R.id.push_class_listview, 2), "初一(1)班");
		ChoiceClassScheduleActicity c = start(ChoiceClassScheduleActicity.class, shadowOf(p).getNextStartedActivity());
		String class1 = "班级=初一(1)班,星期=星期一,节次=第1节,课程=语文,教师=王五;班级=初一(1)班,星期=星期一,节次=第2节,课程=数学,教师=张三;";
		assertEquals("初一(1)班", text(c.findViewById(R.id.head_title)));
		assertEquals(class1, entries(rows(c, R.id.class_schedule_listview, 10)));

		// Leaving the 我的班级 tab for the class tab and coming back checks the crumb after a second
		// visit.
		p.findViewById(R.id.push_tab_myclass).performClick();
		rows(p, R.id.horizon_listview, 2);
		p.findViewById(R.id.push_tab_class).performClick();
		rows(p, R.id.push_class_listview, 2);
		p.findViewById(R.id.push_tab_myclass).performClick();
		rows(p, R.id.mGridView, 1); // the root crumb of the tree, on a second visit too
		tap(rows(p, R.id.horizon_listview, 2), "初一(2)班");
		c = start(ChoiceClassScheduleActicity.class, shadowOf(p).getNextStartedActivity());
		assertEquals("班级=初一(2)班,星期=星期二,节次=第1节,课程=英语,教师=王五;", entries(rows(c, R.id.class_schedule_listview, 5)));

		ChoiceTeachAndClassActivity t = choose(p, R.id.query_push_teacher);
		// Three units, then the two classes of 初一年级, then 王五; picking the teacher closes the
		// chooser.
		tap(rows(t, R.id.horizon_listview, 3), "初一年级");
		tap(rows(t, R.id.horizon_listview, 2), "初一(1)班");
		tap(rows(t, R.id.horizon_listview, 1), "王五");
		assertTrue(t.isFinishing());
		// 王五's query lists his lessons in both classes.
		assertEquals("班级=初一(1)班,星期=星期一,节次=第1节,课程=语文,教师=王五;班级=初一(2)班,星期=星期二,节次=第1节,课程=英语,教师=王五;",
				entries(rows(p, R.id.query_push_listview, 10)));

		t = choose(p, R.id.query_push_class);
		tap(rows(t, R.id.horizon_listview, 3), "初一年级");
		tap(rows(t, R.id.horizon_listview, 2), "初一(1)班");
		assertTrue(t.isFinishing());
		// Choosing 初一(1)班 by class gives the same two lessons as its own timetable.
		assertEquals(class1, entries(rows(p, R.id.query_push_listview, 10)));

		t = choose(p, R.id.query_push_class); // the recent place leads back to 初一年级
		rows(t, R.id.horizon_listview, 3);
		// On a later opening the hor_re bar is visible, and hor_zuijin_right goes back to 初一年级's
		// classes.
		assertEquals(View.VISIBLE, t.findViewById(R.id.hor_re).getVisibility());
		t.findViewById(R.id.hor_zuijin_right).performClick();
		tap(rows(t, R.id.horizon_listview, 2), "初一(2)班");
		// The tapped class is kept in DataUtil.item.
		assertEquals("初一(2)班", DataUtil.item.getName());
	}

	/** With two grades in the rights, the classes of both are listed. */
	@Test
	public void classesOfSeveralGrades() {
		FunctionInformation f = login("课表管理");
		// Giving the XSDA right both grade codes after login, and before the screen starts, makes
		// three classes appear.
		for (FunctionExport e : DataUtil.listexport) {
			if (e.getUnitExt().equals("XSDA")) {
				e.setGroupJG("0101,0102");
			}
		}
		PushScheduleActivity p = start(PushScheduleActivity.class, funcIntent(f));
		tap(rows(p, R.id.push_class_listview, 3), "初二(1)班");
		// The tapped class's code arrives in the extra named key.
		assertEquals("010201", shadowOf(p).getNextStartedActivity().getStringExtra("key"));
	}

	@Test
	public void aTeacherWithoutLessonsShowsNone() {
		PushScheduleActivity p = start(PushScheduleActivity.class, funcIntent(login("课表管理")));
		ChoiceTeachAndClassActivity t = choose(p, R.id.query_push_teacher);
		tap(rows(t, R.id.horizon_listview, 3), "行政办公室");
		tap(rows(t, R.id.horizon_listview, 2), "李四");
		// A zero count means an adapter is set but holds no lessons.
		assertEquals(0, rows(p, R.id.query_push_listview, 0).getCount());
	}

	/** A chooser whose root unit has no sub-units lists that unit itself, retried by its own code. */
	@Test
	public void aChooserRootedAtALeafUnitListsItself() {
		FunctionInformation f = login("课表管理");
		// Setting JSDA's top code to 0109 roots the teacher chooser at that unit.
		for (FunctionExport e : DataUtil.listexport) {
			if (e.getUnitExt().equals("JSDA")) {
				e.setGroupTopJG("0109");
			}
		}
		ChoiceTeachAndClassActivity t = start(ChoiceTeachAndClassActivity.class,
				new Intent().putExtra("func", f).putExtra("type", "1"));
		tap(rows(t, R.id.horizon_listview, 1), "行政办公室");
		// After the tap the list must come back with two rows.
		rows(t, R.id.horizon_listview, 2);
	}
}

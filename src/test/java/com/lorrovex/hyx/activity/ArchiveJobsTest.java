/*
 * Robolectric tests that drive the archive screens end to end against the local server: the
 * student and teacher unit lists with filtering and recent paths, teacher detail editing, the
 * teacher photo from camera or album, and the teacher picture list. login() fills DataUtil's user,
 * teacher and permission fields from server rows before each test, because the base class clears
 * DataUtil's static fields. Helpers start activities from the intents captured by Robolectric, lay
 * out and tap list rows, and wait for adapters, toasts or server rows by idling the main looper
 * through waitFor.
 */
package com.lorrovex.hyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.adapter.LocationAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionExport;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Student and teacher archives, teacher detail, photo and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest extends ServerTestBase {
	/**
	 * TEA is the teacher table and PIC the picture table, both read straight back to check what
	 * the screens wrote.
	 */
	static final String TEA = "USR1001EXTJSDAZZRYKA01", PIC = "USR1001EXTJSDAZZRYKA03";

	/** Selects cols (comma-separated) of table where each key pair is equal; the reply message. */
	static Message sel(String table, String cols, String... keys) {
		// Each name in cols becomes an output-only field.
		List<SelectFields> f = new ArrayList<SelectFields>();
		for (String c : cols.split(",")) {
			f.add(new SelectFields(c, "", "C", "false", ""));
		}
		// keys is read as name/value pairs, so it needs an even length; an odd one throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keys.length; i += 2) {
			f.add(new SelectFields(keys[i], keys[i + 1], "C", "true", "="));
		}
		// No where clause and no ordering, so callers that need an order must sort it themselves.
		return reply(() -> DataUtil.startThread("select", table, "", "", "", f.toArray(new SelectFields[0])));
	}

	/** Sorted values of col in the matching rows (none while the reply of another call comes in). */
	static List<String> col(String table, String col, String... keys) {
		Object o = sel(table, col, keys).obj;
		List<String> n = new ArrayList<String>();
		// The instanceof check in the loop condition turns a no-rows String reply into an empty
		// list.
		for (int i = 0; o instanceof JSONArray && i < ((JSONArray) o).length(); i++) {
			n.add(((JSONArray) o).optJSONObject(i).optString(col));
		}
		Collections.sort(n);
		return n;
	}

	static String teacher(String col) {
		// T001 is a single row, so this gives that one stored value.
		return String.join(",", col(TEA, col, "JHXKEYA", "T001"));
	}

	/** As after login: U001's user, teacher and permissions. */
	@Before
	public void login() {
		DataUtil.userinfor = ParsonData.resultUserInfor(sel("JHX_UserIndex", "UserKey,EnterpriseKey,EnterpriseNO,UserName", "UserKey", "U001")).get(0);
		DataUtil.tearch = ParsonData.resultTearch(sel("JHX_UserTeach", "UserKey,TeaKey,TeaSch,TeaSchName", "UserKey", "U001")).get(0);
		DataUtil.listexport = ParsonData.resultFunctionExport(sel("USR1001SYSUserEmpower", "UnitExt,GroupJG,GroupTopJG", "UserKey", "U001"));
		// The image loader is set up here; ServerTestBase.stopServer destroys it after each test.
		DataUtil.configImageLoader(RuntimeEnvironment.getApplication(), null);
	}

	/** The intent the office grid starts for its JHX_MobileFunc row name. */
	static Intent office(Class<?> c, String name) {
		// Looks up the office function row by its name; get(0) throws if no row matches.
		FunctionInformation f = ParsonData.resultFunction(sel("JHX_MobileFunc",
				"EnterpriseKey,FuncName,IconID,UnitKey,LibKey,TabreKey", "FuncName", name)).get(0);
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("func", f);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume, so its first requests are
		// already on their way.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static QueryTeaActivity tea() {
		return start(QueryTeaActivity.class, office(QueryTeaActivity.class, "教师档案"));
	}

	static AbsListView lv(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	static Adapter adapter(Activity a, int id, int count) {
		// Waits until the list has an adapter with exactly count items; waitFor fails the test
		// after 15 s.
		waitFor(() -> lv(a, id).getAdapter() != null && lv(a, id).getAdapter().getCount() == count);
		return lv(a, id).getAdapter();
	}

	static List<String> names(Adapter ad) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			// Any item that is not a LocalInformation is cast to PicInformation.
			n.add(o instanceof LocalInformation ? ((LocalInformation) o).getName() : ((PicInformation) o).getName());
		}
		return n;
	}

	/** Waits until the list id shows exactly these names. */
	static void shows(Activity a, int id, String... names) {
		assertEquals(Arrays.asList(names), names(adapter(a, id, names.length)));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays the list out, taps the row at pos and returns the row. */
	static View tap(Activity a, int id, int pos) {
		AbsListView v = lv(a, id);
		// The list gets a fixed 480x3000 size and is laid out, because row views exist as children
		// only after layout.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 3000);
		View row = v.getChildAt(pos);
		v.performItemClick(row, pos, 0);
		return row;
	}

	/** Teacher archive -> 行政办公室 -> 张三: the detail screen. */
	StudentDeailJSActivity detail() {
		// Tap position 2 is the third unit, 行政办公室; its first person, 张三, is then opened.
		QueryTeaActivity q = tea();
		adapter(q, R.id.horizon_listview, 3);
		tap(q, R.id.horizon_listview, 2);
		LoadInforListActivity l = start(LoadInforListActivity.class, shadowOf(q).getNextStartedActivity());
		assertEquals(Arrays.asList("张三", "李四"), people(l));
		tap(l, R.id.loadinfor_gridview, 0);
		return start(StudentDeailJSActivity.class, shadowOf(l).getNextStartedActivity());
	}

	static List<String> people(LoadInforListActivity l) {
		AbsListView g = lv(l, R.id.loadinfor_gridview);
		waitFor(() -> g.getAdapter() != null);
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// A fresh row view is built for each position to read its title text.
			n.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.title)).getText().toString());
		}
		return n;
	}

	static Bitmap drawn(View iv) {
		Object d = ((ImageView) iv).getDrawable();
		// Gives null when the view shows no drawable or a drawable that is not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** What the album returns: a content Uri of a one-colour JPEG of w x h. */
	static Intent album(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff2060c0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The Uri ends in the width, so pictures of different widths get different Uris.
		Uri uri = Uri.parse("content://media/external/images/media/" + w);
		// The content resolver is told to return the JPEG bytes for this Uri, as the album would.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(out.toByteArray()));
		return new Intent().setData(uri);
	}

	static View popup(int id) {
		// Reads a view from the popup window opened most recently by any activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void studentArchive() {
		QueryLocainfortionActivity q = start(QueryLocainfortionActivity.class, office(QueryLocainfortionActivity.class, "学生档案"));
		shows(q, R.id.horizon_listview, "初一(1)班", "初一(2)班");
		shows(q, R.id.mGridView, "第一中学");
		TextView filter = (TextView) q.findViewById(R.id.filter_edit);
		// chu matches both classes through the pinyin of their first character.
		filter.setText("chu");
		shows(q, R.id.horizon_listview, "初一(1)班", "初一(2)班");
		// (2) matches as a plain substring of the name.
		filter.setText("(2)");
		shows(q, R.id.horizon_listview, "初一(2)班");
		filter.setText("ban"); // pinyin counts from the start only
		shows(q, R.id.horizon_listview);
		// A Chinese character that appears in both names matches both.
		filter.setText("班");
		shows(q, R.id.horizon_listview, "初一(1)班", "初一(2)班");
		tap(q, R.id.horizon_listview, 0);
		LoadInforListActivity l = start(LoadInforListActivity.class, shadowOf(q).getNextStartedActivity());
		assertEquals("初一(1)班", text(l, R.id.head_title));
		assertEquals(Arrays.asList("李小红", "王小明"), people(l));
		View photo = lv(l, R.id.loadinfor_gridview).getAdapter().getView(1, null, null).findViewById(R.id.mImage);
		// The card's photo counts as loaded once its pixel at (5,5) equals the pixel of the
		// server's S001 picture.
		int want = DataUtil.getHttpBitmap("S001").getPixel(5, 5);
		waitFor(() -> drawn(photo) != null && drawn(photo).getPixel(5, 5) == want);
	}

	/** Student archive: a second class opened after a first carries only its own path's codes. */
	@Test
	public void secondClassCodes() {
		QueryLocainfortionActivity q = start(QueryLocainfortionActivity.class, office(QueryLocainfortionActivity.class, "学生档案"));
		shows(q, R.id.horizon_listview, "初一(1)班", "初一(2)班");
		tap(q, R.id.horizon_listview, 0);
		// The first class's intent is taken and thrown away, so the next read gets the second
		// class's intent.
		shadowOf(q).getNextStartedActivity();
		tap(q, R.id.horizon_listview, 1);
		// The student archive path starts at the grade, 0101, with no school code in front.
		assertEquals(Arrays.asList("0101", "010102"), shadowOf(q).getNextStartedActivity().getStringArrayListExtra("code"));
	}

	@Test
	public void teacherArchive() {
		QueryTeaActivity q = tea();
		// The teacher archive starts at the three units under school 01; tapping one shows its
		// children in the same list.
		shows(q, R.id.horizon_listview, "初一年级", "初二年级", "行政办公室");
		tap(q, R.id.horizon_listview, 0);
		shows(q, R.id.horizon_listview, "初一(1)班", "初一(2)班");
		tap(q, R.id.horizon_listview, 0);
		Intent next = shadowOf(q).getNextStartedActivity();
		assertEquals("JSDA", next.getStringExtra("type"));
		// The code extra holds the whole path from school to class: 01, 0101, 010101.
		assertEquals(Arrays.asList("01", "0101", "010101"), next.getStringArrayListExtra("code"));
		assertEquals(Arrays.asList("王五"), people(start(LoadInforListActivity.class, next)));
		tap(q, R.id.horizon_listview, 1); // back, then the next class: its own path only
		assertEquals(Arrays.asList("01", "0101", "010102"), shadowOf(q).getNextStartedActivity().getStringArrayListExtra("code"));

		StudentDeailJSActivity d = detail();
		assertEquals("张三", text(d, R.id.head_title));
		int want = DataUtil.getHttpBitmap("T001").getPixel(5, 5);
		View head = lv(d, R.id.studentmore_listview).getAdapter().getView(0, null, null);
		View photo = head.findViewById(R.id.studentmore_head_photo);
		waitFor(() -> drawn(photo) != null && drawn(photo).getPixel(5, 5) == want);
		String s = "";
		for (int id : new int[] { R.id.studentmore_head_t1, R.id.studentmore_head_t2, R.id.studentmore_head_t3,
				R.id.studentmore_head_t4, R.id.studentmore_head_t5, R.id.studentmore_head_t6 }) {
			s += ((TextView) head.findViewById(id)).getText();
		}
		// The six header texts joined give the labelled school, grade and class; for this teacher
		// the grade and the class are both 行政办公室.
		assertEquals("学校:第一中学年级:行政办公室班级:行政办公室", s);
		// Rows are text=value pairs in list order after the photo header.
		assertEquals("姓名=张三;性别=男;出生日期=1985-03-12;职务=教导主任;风采介绍=从教二十年，善于启发学生思考。;毕业院校=师范大学;院系=数学系;",
				rows(d));
	}

	static String rows(StudentDeailJSActivity d) {
		Adapter ad = lv(d, R.id.studentmore_listview).getAdapter();
		String s = "";
		// Starts at 1 because position 0 is the photo header.
		for (int i = 1; i < ad.getCount(); i++) {
			s += ((DataConstructor) ad.getItem(i)).getText() + "=" + ((DataConstructor) ad.getItem(i)).getValue() + ";";
		}
		return s;
	}

	/** Taps the detail row labelled label; the row's value view. */
	static TextView field(StudentDeailJSActivity d, String label) {
		// The row position is the number of rows before label plus 1 for the header. For 性别 the
		// prefix is 姓名=张三;, which splits into one piece (split drops the trailing empty string),
		// giving position 2.
		int pos = rows(d).substring(0, rows(d).indexOf(label + "=")).split(";").length + 1;
		return (TextView) tap(d, R.id.studentmore_listview, pos).findViewById(R.id.studentmore_listitem_right);
	}

	static void edit(String value) {
		// Types into the edit dialog most recently shown and confirms it.
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dlg.findViewById(R.id.dialog_edit_text)).setText(value);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void editTeacherFields() {
		StudentDeailJSActivity d = detail();
		TextView tv = field(d, "职务");
		edit("副校长");
		waitFor(() -> rows(d).contains("职务=副校长;"));
		assertEquals("副校长", tv.getText().toString());
		// The edit is also stored on the server in column A01011.
		assertEquals("副校长", teacher("A01011"));

		field(d, "风采介绍");
		edit("长文本介绍");
		waitFor(() -> rows(d).contains("风采介绍=长文本介绍;"));
		assertEquals("长文本介绍", teacher("A01012"));

		field(d, "出生日期");
		ShadowActivity.IntentForResult cal = shadowOf(d).getNextStartedActivityForResult();
		CalenderActivity c = start(CalenderActivity.class, cal.intent);
		((DatePicker) c.findViewById(R.id.calender_datepicker)).updateDate(1986, 4, 20);
		c.findViewById(R.id.calender_ok).performClick();
		// The calendar's result is fed back to the detail screen by hand, as the system would
		// deliver it.
		shadowOf(d).receiveResult(cal.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		waitFor(() -> rows(d).contains("出生日期=1986-05-20;"));
		assertEquals("1986-05-20", teacher("A01006"));

		TextView sex = field(d, "性别");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView codes = (ListView) popup(R.id.popwindow_listview);
		assertEquals(2, codes.getAdapter().getCount());
		// The second of the two codes is 女, which is stored as XB2.
		codes.performItemClick(null, 1, 0);
		assertEquals("女", sex.getText().toString());
		waitFor(() -> rows(d).contains("性别=女;") && "XB2".equals(teacher("A01005")));
	}

	@Test
	public void teacherPhoto() {
		// The main screen is opened first so that its avatar can be compared afterwards; the toast
		// marks that its office grid has loaded.
		MainActivity2 main = start(MainActivity2.class, new Intent());
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())); // office grid done
		StudentDeailJSActivity d = detail();
		ImageView photo = lv(d, R.id.studentmore_listview).getAdapter().getView(0, null, null).findViewById(R.id.studentmore_head_photo);
		photo.performClick();
		popup(R.id.popwindow_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
		// Request code 1 is the camera and 2 the album.
		assertEquals(1, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to a path built from school, grade and class names plus the teacher
		// key.
		assertEquals(Uri.fromFile(new File("/sdcard/第一中学/行政办公室/行政办公室/T001")),
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		photo.performClick();
		popup(R.id.popwindow_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, album(300, 400));
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap shown = drawn(photo);
		// The picked 300x400 picture is shown and uploaded at 113x150.
		assertEquals("113x150", shown.getWidth() + "x" + shown.getHeight());
		// The main screen's avatar shows the very same Bitmap object as the detail photo.
		assertTrue(shown == drawn(main.findViewById(R.id.main2_avatar)));
		Bitmap stored = DataUtil.getHttpBitmap("T001");
		assertEquals(113, stored.getWidth());
		assertEquals(shown.getPixel(50, 50), stored.getPixel(50, 50));
	}

	static List<String> pics(AddpicActivity a, int count) {
		// The adapter counts one more than the pictures because the list has a footer;
		// getWrappedAdapter leaves the footer out.
		waitFor(() -> lv(a, R.id.addnews_pic_listview).getAdapter().getCount() == count + 1);
		List<String> n = names(((HeaderViewListAdapter) lv(a, R.id.addnews_pic_listview).getAdapter()).getWrappedAdapter());
		Collections.sort(n);
		return n;
	}

	static List<String> stored() {
		// Names of T001's pictures that are not marked deleted (JHXKEYG 0), sorted.
		return col(PIC, "A03001", "JHXKEYB", "T001", "JHXKEYG", "0");
	}

	@Test
	public void teacherPictures() {
		StudentDeailJSActivity d = detail();
		d.findViewById(R.id.head_add).performClick();
		Intent open = shadowOf(d).getNextStartedActivity();
		AddpicActivity a = start(AddpicActivity.class, open);
		assertEquals("张三风采", text(a, R.id.head_titlepic));
		assertEquals(Arrays.asList("T001_1.jpg", "T001_2.jpg"), pics(a, 2));

		Adapter ad = lv(a, R.id.addnews_pic_listview).getAdapter();
		ad.getView(0, null, null).findViewById(R.id.addnews_item_imageview).performClick();
		BigpicActivity b = start(BigpicActivity.class, shadowOf(a).getNextStartedActivity());
		// The large view shows the same Bitmap object as the list item.
		assertTrue(drawn(b.findViewById(R.id.bigpic_image)) == ((PicInformation) ad.getItem(0)).getBitmap());

		// With two pictures, position 2 is the footer, which holds the add button.
		ad.getView(2, null, null).findViewById(R.id.addnews_foot_imageview).performClick();
		popup(R.id.popwindow_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, album(64, 48));
		List<String> three = pics(a, 3);
		// The new name is all digits plus .jpg, so sorting puts it before the T001_ names, and it
		// comes first.
		String added = three.get(0);
		assertTrue(added.matches("\\d+\\.jpg"));
		a.findViewById(R.id.head_commitpic).performClick();
		// Committing finishes the screen, and the server then holds all three names.
		waitFor(() -> a.isFinishing() && three.equals(stored()));
		assertTrue(DataUtil.getHttpBitmap(added) != null);

		// Reopening with the same intent reloads the three stored pictures.
		AddpicActivity a2 = start(AddpicActivity.class, open);
		pics(a2, 3);
		Adapter ad2 = lv(a2, R.id.addnews_pic_listview).getAdapter();
		String gone = ((PicInformation) ad2.getItem(0)).getName();
		ad2.getView(0, null, null).findViewById(R.id.addnews_cance).performClick();
		a2.findViewById(R.id.head_commitpic).performClick();
		waitFor(() -> a2.isFinishing() && stored().size() == 2 && !stored().contains(gone));
		// The removed picture's row stays on the server with JHXKEYG set to 1.
		assertEquals(Arrays.asList("1"), col(PIC, "JHXKEYG", "A03001", gone));
	}

	@Test
	public void recentPathStore() {
		QueryTeaActivity q = tea();
		adapter(q, R.id.horizon_listview, 3);
		// The recent-path bar stays hidden while no path has been stored.
		assertEquals(View.GONE, q.findViewById(R.id.hor_re).getVisibility());
		// Tapping 初二年级 drills into it and stores the path school then grade.
		tap(q, R.id.horizon_listview, 1);
		shows(q, R.id.mGridView, "第一中学", "初二年级");
		shows(q, R.id.horizon_listview, "初二(1)班");
		List<LocalInformation> path = SqlliteDatabaseUtil.querylocation();
		assertEquals(Arrays.asList("第一中学", "初二年级"), names(new LocationAdapter(path, q)));
		assertEquals("01", path.get(0).getCode_allid());
		assertEquals("0102", path.get(1).getCode_allid());
		// This path goes only to the querylocation store; querylocation2 stays empty.
		assertEquals(0, SqlliteDatabaseUtil.querylocation2().size());

		QueryTeaActivity again = tea();
		adapter(again, R.id.horizon_listview, 3);
		assertEquals(View.VISIBLE, again.findViewById(R.id.hor_re).getVisibility());
		// On the next visit the stored grade is offered as the recent path, and tapping it
		// restores the list and the breadcrumb.
		assertEquals("初二年级", text(again, R.id.hor_zuijin_right));
		again.findViewById(R.id.hor_zuijin_right).performClick();
		shows(again, R.id.horizon_listview, "初二(1)班");
		shows(again, R.id.mGridView, "第一中学", "初二年级");
	}

	static DataConstructor dc(String id, String text, String show) {
		DataConstructor c = new DataConstructor();
		c.setId(id);
		c.setText(text);
		c.setShow(show);
		return c;
	}

	@Test
	public void jugelistKeepsShownFieldsAndTheirTexts() {
		// Entries with show 0 (JHXKEYA, A01009) are dropped, as are the code A01005 beside its
		// Text entry and A01002Text, whose text 学校 repeats A01001Text; the rest keep their order.
		List<DataConstructor> in = Arrays.asList(dc("JHXKEYA", "", "0"), dc("A01004", "姓名", "1"),
				dc("A01005", "性别", "2"), dc("A01005Text", "性别", "2"), dc("A01009", "备注", "0"),
				dc("A01001Text", "学校", "2"), dc("A01002Text", "学校", "2"), dc("A01006", "出生日期", "2"));
		String ids = "";
		for (DataConstructor c : DataUtil.jugelist(in)) {
			ids += c.getId() + ";";
		}
		assertEquals("A01004;A01005Text;A01001Text;A01006;", ids);
	}

	static void jsdaUnit(String code) {
		// Points the JSDA permission at another unit code, so the next teacher archive starts
		// there.
		for (FunctionExport e : DataUtil.listexport) {
			if (e.getUnitExt().equals("JSDA")) {
				e.setGroupJG(code);
			}
		}
	}

	@Test
	public void emptyResults() {
		jsdaUnit("0109"); // a leaf: no children, so the unit itself
		shows(tea(), R.id.horizon_listview, "行政办公室");
		jsdaUnit("0199"); // no such unit
		QueryTeaActivity none = tea();
		// With no unit found, the no-permission view shows and the list is hidden.
		waitFor(() -> none.findViewById(R.id.hor_noaut).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.horizon_listview).getVisibility());

		// Unit 010201 has no teachers, so the grid stays empty and a 暂无数据 toast appears.
		LocalInformation unit = new LocalInformation();
		unit.setName("初二(1)班");
		unit.setCode_allid("010201");
		LoadInforListActivity l = start(LoadInforListActivity.class, office(LoadInforListActivity.class, "教师档案")
				.putExtra("infor", unit).putExtra("type", "JSDA"));
		assertEquals(Arrays.asList(), people(l));
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Drives the teacher-picture editor AddpicActivity, the teacher slide show std_tea_info and the
 * score editor. The session statics are filled straight from database selects in @Before, not
 * through the login screen. Navigation and query helpers come from ArchiveJobsTest and
 * ScoreTimetableTest. detail walks 教师档案 to a teacher's detail screen, pictures opens its picture
 * editor once two pictures are listed, and addAlbum and delete change that list through the row
 * views' own buttons. Each picture test then commits and compares the stored rows with the list.
 */
package com.lorrovex.hyx.activity;

import static com.lorrovex.hyx.activity.ArchiveJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.bean.DynamicInformation;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Faults behind teacher pictures, 教师风采 and 成绩分析: picture lists kept across adds and deletes, deleted pictures, typed scores. */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndScoresTest extends ServerTestBase {

	@Before
	public void login() {
		// Each session static is filled from a select on the U001 rows, so each test starts logged
		// in without going through the login screen.
		DataUtil.userinfor = ParsonData.resultUserInfor(sel("JHX_UserIndex", "UserKey,EnterpriseKey,EnterpriseNO,UserName", "UserKey", "U001")).get(0);
		DataUtil.tearch = ParsonData.resultTearch(sel("JHX_UserTeach", "UserKey,TeaKey,TeaSch,TeaSchName", "UserKey", "U001")).get(0);
		DataUtil.listexport = ParsonData.resultFunctionExport(sel("USR1001SYSUserEmpower", "UnitExt,GroupJG,GroupTopJG", "UserKey", "U001"));
		// No MainActivity2 runs in these tests, so the image loader is configured directly.
		DataUtil.configImageLoader(RuntimeEnvironment.getApplication(), null);
	}

	StudentDeailJSActivity detail() {
		// On the 教师档案 screen three units are listed; the third leads to LoadInforListActivity,
		// whose first person opens StudentDeailJSActivity.
		QueryTeaActivity q = tea();
		adapter(q, R.id.horizon_listview, 3);
		tap(q, R.id.horizon_listview, 2);
		LoadInforListActivity l = start(LoadInforListActivity.class, shadowOf(q).getNextStartedActivity());
		people(l);
		tap(l, R.id.loadinfor_gridview, 0);
		return start(StudentDeailJSActivity.class, shadowOf(l).getNextStartedActivity());
	}

	AddpicActivity pictures() {
		StudentDeailJSActivity d = detail();
		// head_add starts AddpicActivity, and pics(a, 2) waits for its two stored pictures before
		// returning.
		d.findViewById(R.id.head_add).performClick();
		AddpicActivity a = start(AddpicActivity.class, shadowOf(d).getNextStartedActivity());
		pics(a, 2);
		return a;
	}

	static void addAlbum(AddpicActivity a, int n) {
		Adapter ad = lv(a, R.id.addnews_pic_listview).getAdapter();
		// The last adapter position is the footer row holding the add button, so the view is built
		// for count - 1.
		ad.getView(ad.getCount() - 1, null, null).findViewById(R.id.addnews_foot_imageview).performClick();
		popup(R.id.popwindow_album).performClick();
		// Returns album(64, 48 + n) as the OK result of the pick that the album entry started.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, album(64, 48 + n));
	}

	static String delete(AddpicActivity a, int pos) {
		Adapter ad = lv(a, R.id.addnews_pic_listview).getAdapter();
		// The name is read before the cancel button is clicked, while the row is still in the
		// adapter.
		String gone = ((PicInformation) ad.getItem(pos)).getName();
		ad.getView(pos, null, null).findViewById(R.id.addnews_cance).performClick();
		return gone;
	}

	/** Teacher pictures: delete a stored picture, then add one, then commit: the deleted row must be marked deleted. */
	@Test
	public void deleteThenAddKeepsTheDeletion() {
		AddpicActivity a = pictures();
		String gone = delete(a, 0);
		addAlbum(a, 0);
		List<String> now = pics(a, 2);
		// The deleted name must stay out of the list after the add.
		assertTrue(!now.contains(gone));
		a.findViewById(R.id.head_commitpic).performClick();
		waitFor(() -> a.isFinishing());
		// A stored list of three or more ends the wait early and then fails the equality check
		// below.
		waitFor(() -> stored().size() >= 3 || stored().equals(now));
		assertEquals(now, stored());
		// The deleted row's JHXKEYG column must read 1.
		assertEquals(Arrays.asList("1"), col(PIC, "JHXKEYG", "A03001", gone));
	}

	/** Teacher pictures: add a picture, take it out again, commit: nothing to upload, the screen closes. */
	@Test
	public void addThenRemoveNewPictureCloses() {
		AddpicActivity a = pictures();
		addAlbum(a, 0);
		pics(a, 3);
		String gone = delete(a, 2);
		// The new picture has a digits-only .jpg name, unlike stored names such as T001_1.jpg, so
		// the removed one is the new picture.
		assertTrue(gone.matches("\\d+\\.jpg"));
		a.findViewById(R.id.head_commitpic).performClick();
		waitFor(() -> a.isFinishing());
		// The stored list must stay at the original two pictures.
		waitFor(() -> Arrays.asList("T001_1.jpg", "T001_2.jpg").equals(stored()));
	}

	/** Teacher pictures: a new picture whose upload fails is reported before the screen closes. */
	@Test
	public void failedUploadIsReported() {
		AddpicActivity a = pictures();
		addAlbum(a, 0);
		pics(a, 3);
		// Points ConstParas.URL at a local port so the upload cannot connect; this static
		// assignment stays in place for the rest of the test.
		com.lorrovex.hyx.utils.ConstParas.URL = "http://127.0.0.1:1/";
		a.findViewById(R.id.head_commitpic).performClick();
		// The 上传失败！ toast and the closing must both be seen in the same check.
		waitFor(() -> "上传失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && a.isFinishing());
	}

	/** Teacher pictures, then 教师风采: a picture deleted in AddpicActivity no longer shows in the teacher's slide show. */
	@Test
	public void slideShowLeavesOutDeletedPictures() {
		AddpicActivity a = pictures();
		String gone = delete(a, 0);
		a.findViewById(R.id.head_commitpic).performClick();
		// After the deletion one stored picture remains.
		waitFor(() -> a.isFinishing() && stored().size() == 1);
		// TEA_KEY and TEA_NAME pick the teacher whose slide show std_tea_info builds.
		Intent i = office(std_tea_info.class, "教师风采").putExtra("TEA_KEY", "T001").putExtra("TEA_NAME", "张三");
		std_tea_info info = start(std_tea_info.class, i);
		waitFor(() -> !info.cyclist.isEmpty());
		List<String> uris = new ArrayList<String>();
		for (DynamicInformation d : info.cyclist) {
			// The image prefix is stripped so that each uri compares with the stored picture
			// names.
			uris.add(d.getUri().replace("http://media.example/DataImages/", ""));
		}
		assertEquals(2, uris.size());
		// None of the slide-show entries may be the deleted picture.
		assertTrue(!uris.contains(gone));
	}

	/** 成绩分析: 数学 typed for 期中考试, then 期末考试 picked and 英语 70 typed: saving stores only 英语 70 for 期末考试. */
	@Test
	public void switchingExamTypeDropsTypedScores() {
		// openScores is an instance method of ScoreTimetableTest, so a new instance is created to
		// reach it.
		AchieveMentModifyActivity m = new ScoreTimetableTest().openScores();
		ScoreTimetableTest.scores(m, "数学=88 英语= 语文=95 ");
		android.widget.ListView l = ScoreTimetableTest.rows(m, R.id.am_mofify_listview, 3);
		((android.widget.EditText) l.getChildAt(0).findViewById(R.id.am_modify_item_editview)).setText("92");
		m.findViewById(R.id.am_modify_textview).performClick();
		((android.widget.ListView) popup(R.id.popwindow_listview)).performItemClick(null, 1, 0);
		ScoreTimetableTest.scores(m, "数学= 英语= 语文= ");
		l = ScoreTimetableTest.rows(m, R.id.am_mofify_listview, 3);
		((android.widget.EditText) l.getChildAt(1).findViewById(R.id.am_modify_item_editview)).setText("70");
		m.findViewById(R.id.am_modify_add).performClick();
		// Waits until a row for S001 under E002 exists, then sleeps a second so that any further
		// inserts would have landed.
		waitFor(() -> !col("USR1001EXTCJFXCJFXA03", "A03006", "JHXKEYB", "S001", "A03005", "E002").isEmpty());
		try { Thread.sleep(1000); } catch (InterruptedException e) { }
		// Only K003 may be stored under E002, and E001 must still hold 88 and 95.
		assertEquals(Arrays.asList("K003"), col("USR1001EXTCJFXCJFXA03", "A03006", "JHXKEYB", "S001", "A03005", "E002"));
		assertEquals(Arrays.asList("88", "95"), col("USR1001EXTCJFXCJFXA03", "A03007", "JHXKEYB", "S001", "A03005", "E001"));
	}

	/** Teacher pictures: a camera shot taken upright-by-EXIF (90°), then an album picture: the album picture is not turned. */
	@Test
	public void albumAfterCameraNotRotated() throws Exception {
		AddpicActivity a = pictures();
		Adapter ad = lv(a, R.id.addnews_pic_listview).getAdapter();
		ad.getView(ad.getCount() - 1, null, null).findViewById(R.id.addnews_foot_imageview).performClick();
		// The camera entry starts a capture whose EXTRA_OUTPUT uri names the file to write.
		popup(R.id.popwindow_camera).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		android.net.Uri out = cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.File f = new java.io.File(out.getPath());
		// An 80x60 JPEG is written to that path and tagged EXIF orientation 6, which
		// readPictureDegree must report as 90.
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o); }
		android.media.ExifInterface exif = new android.media.ExifInterface(f.getPath());
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		assertEquals(90, com.lorrovex.hyx.utils.PhotoUtil.readPictureDegree(f.getPath()));
		// The ShadowBitmapFactory hint makes bitmaps decoded from this uri report 80x60 under
		// Robolectric.
		org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(out, 80, 60);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		pics(a, 3);
		Adapter ad1 = lv(a, R.id.addnews_pic_listview).getAdapter();
		PicInformation shot = (PicInformation) ad1.getItem(2);
		// The shot must arrive turned to 60x80.
		assertEquals("60x80", shot.getBitmap().getWidth() + "x" + shot.getBitmap().getHeight());
		// An upright 64x48 album picture is added after the turned shot.
		java.io.File g = new java.io.File("/sdcard/album_64x48.jpg");
		android.graphics.Bitmap b2 = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(g)) { b2.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o); }
		org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(android.net.Uri.fromFile(g), 64, 48);
		ad1.getView(ad1.getCount() - 1, null, null).findViewById(R.id.addnews_foot_imageview).performClick();
		popup(R.id.popwindow_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(g)));
		pics(a, 4);
		Adapter ad2 = lv(a, R.id.addnews_pic_listview).getAdapter();
		PicInformation last = (PicInformation) ad2.getItem(3);
		// The album picture must keep its 64x48 size, unlike the shot.
		assertEquals("64x48", last.getBitmap().getWidth() + "x" + last.getBitmap().getHeight());
	}
}

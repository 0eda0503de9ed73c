/*
 * Drives the login screen, the password-change screen, the main screen's office grid, chat-group
 * joining and the settings screen under Robolectric. Each test asserts on toasts, started intents,
 * the static DataUtil session fields and the local SQLite cache. The helpers chain into one path:
 * type fills a field, submit fills both login fields and taps the button, and main waits for
 * LoginActivity to finish and builds MainActivity2 from the intent it started. grid waits for the
 * office grid's adapter, and groups reads the chat-group table back through DataUtil.startThread
 * as id|code; pairs. The tests share process-wide statics such as DataUtil.userinfor and the chat
 * manager singletons, so several tests set these up before starting a screen.
 */
package com.lorrovex.hyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.SettingsFragment;
import com.lorrovex.hyx.R;
import com.lorrovex.hyx.ServerTestBase;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.DBOperation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, change password, office grid, settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {

	/**
	 * Casts the found view to EditText and sets its text, so an id that is missing from the layout
	 * ends in a NullPointerException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitToast(String text) {
		// The expected text is the receiver of equals, so a null latest toast (none shown yet)
		// gives false instead of throwing.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills in the login screen and taps 登录. */
	static void submit(LoginActivity login, String user, String pass) {
		type(login, R.id.login_user, user);
		type(login, R.id.login_pass, pass);
		// The click comes after both fields are set, so the handler reads the new values; submit
		// can be repeated on one screen, as loginRefusesEmptyFieldsAndWrongPassword does.
		login.findViewById(R.id.login_sub).performClick();
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	static ActivityController<MainActivity2> main(String user, String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, user, pass);
		// LoginActivity finishes after a successful login, as logsIn asserts; only after that is
		// the intent it started read.
		waitFor(login::isFinishing);
		// MainActivity2 is built from the intent the login screen itself started, so any extras it
		// carries reach the main screen; setup runs create, start and resume.
		return Robolectric.buildActivity(MainActivity2.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	static GridView grid(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.office_gridview);
		// The adapter is set only once the function list has arrived, so callers get a grid whose
		// adapter is already non-null.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The live chat-group rows: A01001|A01002. */
	static String groups() throws Exception {
		// The two SelectFields name the columns A01001 and A01002 to return from the chat-group
		// table.
		Message m = reply(() -> DataUtil.startThread("select", "USR1001EXTJSTXJSTXA01", "JHXKEYG=0", "", "", new SelectFields[] {
				new SelectFields("A01001", "", "C", "false", ""), new SelectFields("A01002", "", "C", "false", "") }));
		// Any reply object that is not a JSONArray gives an empty string, so callers see a
		// mismatch in their assertion rather than a cast exception.
		if (!(m.obj instanceof JSONArray)) {
			return "";
		}
		JSONArray rows = (JSONArray) m.obj;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			// Each row becomes id|code; so one row with group g1 and code 0101 gives "g1|0101;",
			// the form officeGrid matches.
			sb.append(rows.getJSONObject(i).getString("A01001")).append('|').append(rows.getJSONObject(i).getString("A01002")).append(';');
		}
		return sb.toString();
	}

	@Test
	public void logsIn() {
		// Logging the chat client in as another user first means the later getCurrentUser check
		// shows that the app's login switched it to zhangsan.
		EMChatManager.getInstance().login("nobody", "", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		assertEquals(MainActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Login fills DataUtil's user and teacher statics and writes both into the local SQLite
		// cache that queryUser and queryTeach read back.
		assertEquals("张三", DataUtil.userinfor.getUserName());
		assertEquals("T001", DataUtil.tearch.getTeaKey());
		assertEquals("zhangsan", SqlliteDatabaseUtil.queryUser().get(0).getUserID());
		assertEquals("第一中学", SqlliteDatabaseUtil.queryTeach().get(0).getTeaSchName());
		assertEquals("zhangsan", EMChatManager.getInstance().getCurrentUser());
		// A fresh login screen must pre-fill the user field from that cache.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) again.findViewById(R.id.login_user)).getText().toString());
	}

	/** The cached user lives in the app's own folder, not on the SD card, and is read with no SD card. */
	@Test
	public void userCachedInAppFolder() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		assertTrue(login.getDatabasePath("hzn.db").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "hzn.db").exists());
		// Setting the static field sld to null by reflection, then reporting external storage as
		// removed, makes the next login screen read the user again with sld reset and no SD card.
		Field sld = SqlliteDatabaseUtil.class.getDeclaredField("sld");
		sld.setAccessible(true);
		sld.set(null, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) again.findViewById(R.id.login_user)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "", "123456");
		// The same screen is refused three times: empty user, then empty password, then a wrong
		// password, and each refusal has its own toast.
		waitToast("请输入帐号");
		submit(login, "zhangsan", "");
		waitToast("请输入密码");
		submit(login, "zhangsan", "654321");
		waitToast("帐号或密码错误");
		// After the refusals no screen was started, the login screen stays open and
		// DataUtil.userinfor stays null.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(DataUtil.userinfor);
	}

	/** Opens 修改密码 from the login screen and changes the password; cab123 is stored with a quote. */
	static void changePassword(LoginActivity login, String old, String pass) {
		// The 修改密码 link starts RevPassword, which is built from that started intent in the same
		// way main builds MainActivity2.
		login.findViewById(R.id.login_revpass).performClick();
		RevPassword rev = Robolectric.buildActivity(RevPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(rev, R.id.revpass_user, "zhangsan");
		// revpass_valcode takes the old password, as the 000000 case in
		// passwordChangeRefusesBadInput shows.
		type(rev, R.id.revpass_valcode, old);
		type(rev, R.id.revpass_pass1, pass);
		type(rev, R.id.revpass_pass2, pass);
		rev.findViewById(R.id.revpass_sub).performClick();
		waitToast("密码修改成功！");
		// A successful change closes RevPassword, which leaves the test on the login screen for
		// the next submit.
		assertTrue(rev.isFinishing());
	}

	@Test
	public void changesPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After this change 123456 must fail; changing again from cab123 shows cab123 was stored
		// and is accepted back as the old password.
		changePassword(login, "123456", "cab123");
		submit(login, "zhangsan", "123456");
		waitToast("帐号或密码错误");
		changePassword(login, "cab123", "abcdef");
		// Logging in with abcdef shows that the second change took effect.
		assertEquals(MainActivity2.class, main("zhangsan", "abcdef").get().getClass());
	}

	@Test
	public void passwordChangeRefusesBadInput() {
		// RevPassword is started here without an intent, so this test does not go through the
		// login screen.
		RevPassword rev = Robolectric.buildActivity(RevPassword.class).setup().get();
		TextView sub = (TextView) rev.findViewById(R.id.revpass_sub);
		type(rev, R.id.revpass_user, "zhangsan");
		type(rev, R.id.revpass_valcode, "123456");
		type(rev, R.id.revpass_pass1, "abc");
		type(rev, R.id.revpass_pass2, "abc");
		sub.performClick();
		// Length is checked first: abc gives the length toast even though both entries match.
		waitToast("密码长度必须大于6位，请重新设置。");
		type(rev, R.id.revpass_pass1, "abcdef");
		type(rev, R.id.revpass_pass2, "abcdeg");
		sub.performClick();
		// abcdef and abcdeg pass the length check, so the mismatch toast comes next.
		waitToast("两次输入的密码不一致，请检查输入");
		type(rev, R.id.revpass_valcode, "000000");
		type(rev, R.id.revpass_pass2, "abcdef");
		sub.performClick();
		// Valid matching new passwords with a wrong old one reach the last check.
		waitToast("用户不存在或者旧密码输入错误");
		// After the refusal the submit button is enabled again and the screen stays open.
		assertTrue(sub.isEnabled());
		assertFalse(rev.isFinishing());
		// Logging in with the unchanged 123456 shows that none of the refusals changed the
		// password.
		assertEquals(MainActivity2.class, main("zhangsan", "123456").get().getClass());
	}

	@Test
	public void officeGrid() throws Exception {
		ActivityController<MainActivity2> ctl = main("zhangsan", "123456");
		MainActivity2 main = ctl.get();
		// MainActivity2 must have initialised the ImageLoader singleton.
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("张三", ((TextView) main.findViewById(R.id.main2_name)).getText().toString());
		Bitmap t001;
		// Fetches T001.jpg directly so the avatar can be compared with it at one pixel.
		try (InputStream is = new URL("http://www.images.example/DataImages/T001.jpg").openStream()) {
			t001 = BitmapFactory.decodeStream(is);
		}
		ImageView avatar = (ImageView) main.findViewById(R.id.main2_avatar);
		// The wait goes on while the avatar holds any other drawable type or while its pixel at
		// (24, 24) differs from the fetched image.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24) == t001.getPixel(24, 24));
		GridView grid = grid(main);
		// names, screens and types are parallel arrays indexed by grid position: position 6 is
		// 通知信息, opens NewsActivity and carries type XXFL4. A null in types means no type extra is
		// sent, while position 5 sends an empty string.
		String[] names = { "学生档案", "教师档案", "班级管理", "成绩分析", "课表管理", "信息发布", "通知信息", "作业信息", "食谱信息", "精彩瞬间", "个人申请",
				"教师风采", "学校风貌" };
		Class<?>[] screens = { QueryLocainfortionActivity.class, QueryTeaActivity.class, AddExportTeachActivity.class,
				AchieveMentActivity.class, PushScheduleActivity.class, NewsActivity.class, NewsActivity.class, NewsActivity.class,
				NewsActivity.class, NewsActivity.class, ApplyUploadActivity.class, student_tea.class, Student_sch.class };
		String[] types = { null, null, null, null, null, "", "XXFL4", "XXFL2", "XXFL3", "XXFL1", null, null, null };
		assertEquals(13, grid.getAdapter().getCount());
		for (int i = 0; i < 13; i++) {
			FunctionInformation f = (FunctionInformation) grid.getAdapter().getItem(i);
			assertEquals(names[i], f.getFuncName());
			// getView is given no convertView, so the icon comes from a freshly built row; its
			// resource must equal what DataUtil.geticon returns for the item's icon id and "2".
			ImageView icon = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_item);
			assertEquals(DataUtil.geticon(f.getIconID(), "2"), shadowOf(icon.getDrawable()).getCreatedFromResId());
			// Each click starts one screen, and getNextStartedActivity takes that intent before
			// the next click.
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(names[i], ((FunctionInformation) next.getParcelableExtra("func")).getFuncName());
			assertEquals(types[i], next.getStringExtra("type"));
		}
		// After login DataUtil.listexport holds two export rights.
		assertEquals(2, DataUtil.listexport.size());
		// The group table is read only after the 操作成功 toast; it must then hold exactly one row,
		// with code 0101.
		waitToast("操作成功");
		String rows = groups();
		assertTrue(rows, rows.matches("[^|;]+\\|0101;"));
		// The group id is the text before the first |, and the group's name is read from the
		// private groupName field by reflection.
		EMGroup group = EMGroupManager.getInstance().getGroupFromServer(rows.split("\\|")[0]);
		Field name = EMGroup.class.getDeclaredField("groupName");
		name.setAccessible(true);
		assertEquals("初一年级公开群", name.get(group));
		// Clearing DataUtil.activity and cycling pause and resume checks that resuming sets it
		// back to this MainActivity2.
		DataUtil.activity = null;
		ctl.pause().resume();
		assertEquals(main, DataUtil.activity);
	}

	/**
	 * 0101 has two groups, zhangsan only in the later one; 0102 and 0109 have none yet. Their two group
	 * creations share ConstParas.handler, so now and then the code-table reply of one reaches the insert
	 * handler of the other and is dropped: that code gets its group at the next start.
	 */
	@Test
	public void chatGroupsOfSeveralCodes() throws Exception {
		// Switching the chat login between the two creations makes nobody create g1 and zhangsan
		// create g2.
		EMChatManager.getInstance().login("nobody", "", null);
		EMGroup g1 = EMGroupManager.getInstance().createPublicGroup("g1", "", null, false, 10);
		EMChatManager.getInstance().login("zhangsan", "", null);
		EMGroup g2 = EMGroupManager.getInstance().createPublicGroup("g2", "", null, false, 10);
		for (EMGroup g : new EMGroup[] { g1, g2 }) {
			// Both groups are recorded under code 0101, g1 first.
			reply(() -> DataUtil.startThreadAdd("insert", "USR1001EXTJSTXJSTXA01", new SelectFields[] {
					new SelectFields("A01001", g.getGroupId(), "C", "false", ""), new SelectFields("A01002", "0101", "C", "false", "") }));
		}
		// Gives U001's XSDA right the three codes 0101, 0102 and 0109; the update must reply with
		// what equal to 1000 before the app starts.
		assertEquals(1000, reply(() -> DataUtil.startThread("update", "USR1001SYSUserEmpower", new SelectFields[] {
				new SelectFields("GroupJG", "0101,0102,0109", "C", "false", ""), new SelectFields("UserKey", "U001", "C", "true", "="),
				new SelectFields("UnitExt", "XSDA", "C", "true", "=") })).what);
		main("zhangsan", "123456");
		// zhangsan must end up in g1 as well.
		waitFor(() -> g1.getMembers().contains("zhangsan"));
		DBOperation db = new DBOperation();
		// both holds once DBOperation returns a non-empty joined group for "1001" with 0102 and
		// with 0109.
		BooleanSupplier both = () -> !db.getJoinGroup("1001", "0102").isEmpty() && !db.getJoinGroup("1001", "0109").isEmpty();
		// If both does not hold within the 5000 limit, the main screen is started once more, as
		// the comment above describes, and the wait is repeated without that limit.
		if (!waitFor(both, 5000)) {
			main("zhangsan", "123456");
			waitFor(both);
		}
		Field name = EMGroup.class.getDeclaredField("groupName");
		name.setAccessible(true);
		// Each new group's name is read by reflection from the server copy of the group recorded
		// for its code.
		assertEquals("初二年级公开群", name.get(EMGroupManager.getInstance().getGroupFromServer(db.getJoinGroup("1001", "0102"))));
		assertEquals("行政办公室公开群", name.get(EMGroupManager.getInstance().getGroupFromServer(db.getJoinGroup("1001", "0109"))));
	}

	@Test
	public void anEmptyFunctionListHidesTheProgress() {
		// Setting FuncTybe to 3 for EnterpriseKey 1001 leaves the main screen's function query
		// with no rows.
		assertEquals(1000, reply(() -> DataUtil.startThread("update", "JHX_MobileFunc", new SelectFields[] {
				new SelectFields("FuncTybe", "3", "C", "false", ""), new SelectFields("EnterpriseKey", "1001", "C", "true", "=") })).what);
		main("zhangsan", "123456");
		waitToast("没有查询到数据");
		// Once the empty result is reported, the progress dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void chatGroupJoinedNextTimeAndMissingRights() throws Exception {
		// lisi has no rights row yet, so the main screen shows the rights toast and its grid never
		// gets an adapter.
		MainActivity2 lisi = main("lisi", "654321").get();
		waitToast("权限出现问题，请联系相关人员检查你的权限");
		assertNull(((GridView) lisi.findViewById(R.id.office_gridview)).getAdapter());
		main("zhangsan", "123456");
		waitToast("操作成功");
		// rows is the group table as it stands after zhangsan's setup.
		String rows = groups();
		// Adds an XSDA right under 0101, with top code 01, for UserKey U002.
		Message added = reply(() -> DataUtil.startThreadAdd("insert", "USR1001SYSUserEmpower", new SelectFields[] {
				new SelectFields("UserKey", "U002", "C", "false", ""), new SelectFields("EnterpriseKey", "1001", "C", "false", ""),
				new SelectFields("UnitExt", "XSDA", "C", "false", ""), new SelectFields("GroupJG", "0101", "C", "false", ""),
				new SelectFields("GroupTopJG", "01", "C", "false", "") }));
		assertEquals(1000, added.what);
		main("lisi", "654321");
		// At the next login lisi must join the existing 0101 group, and the group table must be
		// the same afterwards.
		EMGroup group = EMGroupManager.getInstance().getGroupFromServer(rows.split("\\|")[0]);
		waitFor(() -> group.getMembers().contains("lisi"));
		assertEquals(rows, groups());
	}

	@Test
	public void settings() {
		MainActivity2 main = main("zhangsan", "123456").get();
		main.findViewById(R.id.main2_shezhi).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SheZhiActivity.class.getName(), next.getComponent().getClassName());
		SheZhiActivity shezhi = Robolectric.buildActivity(SheZhiActivity.class, next).setup().get();
		// Once it is set up, the settings screen hosts a SettingsFragment in shezhi_content.
		assertTrue(shezhi.getSupportFragmentManager().findFragmentById(R.id.shezhi_content) instanceof SettingsFragment);
	}
}

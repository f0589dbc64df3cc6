package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.Screens.click;
import static com.neusoft.xbnote.testing.Screens.hostMainFragment;
import static com.neusoft.xbnote.testing.Screens.next;
import static com.neusoft.xbnote.testing.Screens.text;
import static com.neusoft.xbnote.testing.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.LocalSearchAdapter;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.FileBean;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.service.UploadFileService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.ui.fragment.MainFragment;
import com.neusoft.xbnote.view.DialogUserCredit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 17: the screens of the earlier version, started by Intent or from the legacy MainFragment. */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {

	@Rule
	public final AppServer server = new AppServer();

	private final Context app = RuntimeEnvironment.getApplication();
	private static final String SERVER = "http://127.0.0.1:28090";

	private final SharedPreferences cache = app.getSharedPreferences("cache", Context.MODE_PRIVATE);

	@Test
	public void account() throws Exception {
		// LoginActivity: register opens RegisterActivity; QQ signs in a new user with no school
		Activity login = start(new Intent(app, LoginActivity.class));
		click(login, R.id.login_register);
		assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
		login = start(new Intent(app, LoginActivity.class));
		click(login, R.id.qq_login);
		Activity supp = start(next(login));
		String uid = supp.getIntent().getStringExtra("uid");
		assertEquals("1", supp.getIntent().getStringExtra("flowtype"));

		// SupplementActivity (first login: the daily sign-in prompt opens and is closed); the school
		// typed in full is found by its name in the server's list, the major is picked from its list
		creditDialog().dismiss();
		click(supp, R.id.login_succ_onclick);
		assertEquals("学校输入错误，请重新输入！", text(supp, R.id.login_success_mess));
		EditText school = (EditText) supp.findViewById(R.id.login_school_value);
		school.requestFocus();
		school.setText("东北大学");
		ListView schools = (ListView) supp.findViewById(R.id.school_list_all);
		idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
		assertEquals("软件工程", pick(supp, R.id.login_profession_value, "软件", R.id.profession_list_all));
		type(supp, R.id.login_supp_mail, "qq@example.com");
		type(supp, R.id.login_supp_phone, "13800000001");
		click(supp, R.id.login_succ_onclick);
		Intent exp = next(supp);
		assertEquals(LoginExpActivity.class.getName(), exp.getComponent().getClassName());
		assertEquals("东北大学", new UserDao(app).findUserByUID(uid).getSchool_name());
		// the profile saved, the user stays signed in across a restart
		AppServer.restart();
		assertEquals(uid, cache.getString("uid", ""));
		// with the QQ session still open, QQ login signs the user in again
		login = start(new Intent(app, LoginActivity.class));
		click(login, R.id.qq_login);
		assertEquals(LoginExpActivity.class.getName(), next(login).getComponent().getClassName());

		// FindPwdActivity -> FindPwdUpdateActivity: the code mailed to the profile's address sets a new password
		Activity find = start(new Intent(app, FindPwdActivity.class));
		type(find, R.id.login_name_value, "13800000001");
		String code = AppServer.mailed(() -> click(find, R.id.findpwd_next));
		Activity update = start(next(find));
		assertEquals("qq@example.com", text(update, R.id.findpwd_email));
		type(update, R.id.find_code_value, code);
		type(update, R.id.find_pwd_value, "newpass1");
		type(update, R.id.find_repwd_value, "newpass1");
		click(update, R.id.update_pwd);
		assertEquals("4", next(update).getStringExtra("flowtype"));

		// UserLoginActivity (from LoginActivity): the phone and the new password log in
		login = start(new Intent(app, LoginActivity.class));
		click(login, R.id.user_login);
		Activity userLogin = start(next(login));
		type(userLogin, R.id.login_name_value, "13800000001");
		type(userLogin, R.id.login_pwd_value, "newpass1");
		click(userLogin, R.id.user_login);
		assertEquals(MainActivity.class.getName(), next(userLogin).getComponent().getClassName());
		assertEquals(uid, cache.getString("uid", ""));

		// UserInfoActivity: sign-in points, password change, avatar, settings, log out
		Activity info = start(new Intent(app, UserInfoActivity.class));
		assertEquals("qq@example.com", text(info, R.id.user_email));
		click(info, R.id.user_signin);
		creditDialog().findViewById(R.id.dialog_credit_txt_1).performClick();
		idleUntil(() -> "5".equals(cache.getString("user_credit", "")));

		click(info, R.id.user_updatepwd);
		Activity pwd = start(next(info));
		type(pwd, R.id.old_pwd_value, "newpass1");
		type(pwd, R.id.find_pwd_value, "newpass2");
		type(pwd, R.id.find_repwd_value, "newpass2");
		click(pwd, R.id.update_pwd);
		assertEquals("4", next(pwd).getStringExtra("flowtype"));

		click(info, R.id.user_touxiang);
		Activity avatar = start(next(info));
		click(avatar, R.id.t2);
		click(avatar, R.id.user_photosave);
		// the picture goes to service.UploadFileService, which uploads it; the server then holds it
		// as the user's photo
		idleUntil(() -> shadowOf(avatar).peekNextStartedService() != null);
		Intent upload = shadowOf(avatar).getNextStartedService();
		assertEquals(UploadFileService.class.getName(), upload.getComponent().getClassName());
		FileBean bean = (FileBean) upload.getSerializableExtra("FileBean");
		assertEquals(uid, bean.uid);
		Robolectric.buildService(UploadFileService.class, upload).create().startCommand(0, 1);
		idleUntil(avatar::isFinishing);
		String photo = AppServer.<MCommon>reply(cb -> new UserService(app).findUserInfo(uid, cb)).getData().getPhoto();
		File held = new File(app.getCacheDir(), "held.jpg");
		try (InputStream in = new URL(SERVER + "/download/" + photo).openStream()) {
			Files.copy(in, held.toPath());
		}
		assertArrayEquals(Files.readAllBytes(bean.filePath.get(0).toPath()), Files.readAllBytes(held.toPath()));

		// SystemSettingActivity: the settings SplashActivity stores (Wi-Fi sync on) are switched
		new NoteDownloadDao(app).insertUploadSet(2, 1, 2);
		Activity settings = start(new Intent(app, SystemSettingActivity.class));
		click(settings, R.id.wifi_set);
		assertEquals(1, new NoteDownloadDao(app).findSysSet().getIsWifi());

		info = start(new Intent(app, UserInfoActivity.class));
		click(info, R.id.user_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(uid, new UserDao(app).findUserInfo().getUid());
		click(info, R.id.user_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), next(info).getComponent().getClassName());
		assertEquals("", cache.getString("uid", null));
	}

	@Test
	public void searchAndDetail() throws Exception {
		String uid = user("13800000002");
		HNote note = AppServer.publish(app, uid, "高等数学笔记", "", photo(60));

		// SearchActivity{uid} (MainFragment's menu_search): typing searches the downloaded notes,
		// the search button the server
		Activity search = start(new Intent(app, SearchActivity.class).putExtra("uid", uid));
		type(search, R.id.search_value, "高等");
		assertEquals(0, rows((ListView) search.findViewById(R.id.note_list_all)));
		click(search, R.id.search_click);
		ListView online = (ListView) search.findViewById(R.id.timeline_lv);
		idleUntil(() -> online.getAdapter() != null && rows(online) == 1);
		row(online, 0).findViewById(R.id.menu_rank_list).performClick();
		Intent detail = next(search);
		assertEquals(note.getNid(), detail.getStringExtra("nid"));
		// a word that matches nothing online leaves no rows of the last word
		type(search, R.id.search_value, "无此笔记");
		click(search, R.id.search_click);
		idleUntil(() -> rows(online) == 0);

		// NoteDetailActivity: no download without a login; with one, the pages are stored locally
		Activity guest = start(new Intent(detail).putExtra("uid", ""));
		click(guest, R.id.button_download);
		assertEquals("你尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		Activity detailScreen = start(detail);
		assertEquals("高等数学笔记", text(detailScreen, R.id.note_name));
		click(detailScreen, R.id.button_download);
		idleUntil(() -> detailScreen.findViewById(R.id.post_download).getVisibility() == View.VISIBLE);
		assertEquals(note.getBook_list(), new NoteDownloadDao(app).findNoteByNID(uid, note.getNid()).getNote().getBook_list());
		click(detailScreen, R.id.check_update);
		idleUntil(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

		// the downloaded note is now found while typing, and opens from the local copy
		search = start(new Intent(app, SearchActivity.class).putExtra("uid", uid));
		type(search, R.id.search_value, "高等");
		ListView local = (ListView) search.findViewById(R.id.note_list_all);
		assertEquals(1, rows(local));
		row(local, 0).findViewById(R.id.menu_rank_list).performClick();
		Activity offline = start(next(search));
		assertEquals("高等数学笔记", text(offline, R.id.note_name));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.post_download).getVisibility());
		// a recycled row shows the header only on the first row and the footer on the last
		List<HNote> found = new NoteDownloadDao(app).findLikeNoteByNID("高等", uid);
		found.add(found.get(0));
		LocalSearchAdapter twoRows = new LocalSearchAdapter(search, cache, found);
		View second = twoRows.getView(1, twoRows.getView(0, null, local), local);
		assertEquals(View.GONE, second.findViewById(R.id.search_exp_top).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.search_exp_footer).getVisibility());
	}

	@Test
	public void typeAndSmallType() throws Exception {
		String uid = user("13800000003");
		HNote note = AppServer.publish(app, uid, "高等数学笔记", "", photo(60));

		// MainFragment's second page, NoteTypeFragment: the types and their fields from the server
		MainActivity main = hostMainFragment();
		click(main, R.id.main_menu_type);
		ListView types = (ListView) page(main, 1).getView().findViewById(R.id.timeline_lv);
		idleUntil(() -> types.getAdapter() != null && rows(types) == 3);
		ListView fields = (ListView) row(types, 0).findViewById(R.id.type_content_ll);
		View cell = fields.getAdapter().getView(0, null, fields);
		assertEquals("数学", ((TextView) cell.findViewById(R.id.menu_type_big_name_one)).getText().toString());

		// a field with no notes shows the empty notice
		cell.findViewById(R.id.menu_type_big_name_two).performClick();
		Activity empty = start(next(main));
		idleUntil(() -> empty.findViewById(R.id.null_notification).getVisibility() == View.VISIBLE);

		// SmallTypeActivity lists the field's notes; a row opens NoteDetailActivity
		cell.findViewById(R.id.menu_type_big_name_one).performClick();
		Intent small = next(main);
		assertEquals("101", small.getStringExtra("field_id"));
		Activity list = start(small);
		assertEquals("数学", text(list, R.id.login_title));
		ListView notes = (ListView) list.findViewById(R.id.timeline_lv);
		idleUntil(() -> notes.getAdapter() != null && rows(notes) == 1);
		row(notes, 0).findViewById(R.id.menu_rank_list).performClick();
		Intent detail = next(list);
		assertEquals(note.getNid(), detail.getStringExtra("nid"));
		assertEquals("高等数学笔记", text(start(detail), R.id.note_name));
	}

	@Test
	public void noteStatusHistoryAndEdit() throws Exception {
		String uid = user("13800000004");

		// HNoteStatusActivity (MainFragment's menu_add): no notes yet; button_add opens
		// HNoteAddActivity to write a new one, and the list reloads on the way back
		ActivityController<HNoteStatusActivity> statusScreen = Robolectric.buildActivity(HNoteStatusActivity.class).setup();
		Activity status = statusScreen.get();
		idleUntil(() -> status.findViewById(R.id.null_notification).getVisibility() == View.VISIBLE);
		click(status, R.id.button_add);
		assertEquals(HNoteAddActivity.class.getName(), next(status).getComponent().getClassName());
		statusScreen.pause();
		HNote note = AppServer.publish(app, uid, "线性代数", "", photo(60));
		statusScreen.resume();
		ListView mine = (ListView) status.findViewById(R.id.note_status_list);
		idleUntil(() -> rows(mine) == 1);
		assertEquals("已发布", ((TextView) row(mine, 0).findViewById(R.id.note_status)).getText().toString());
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);

		// HNoteHistoryActivity{note}: the versions; button_add opens the pending version for editing
		Activity history = start(next(status));
		ListView versions = (ListView) history.findViewById(R.id.note_history_list);
		idleUntil(() -> rows(versions) == 1);
		assertEquals("发布版本", ((TextView) row(versions, 0).findViewById(R.id.note_status)).getText().toString());
		click(history, R.id.button_add);
		Intent edit = next(history);
		assertEquals(2, edit.getIntExtra("category", 0));
		assertEquals(note.getBook_list(), edit.getStringExtra("book_list"));

		// HNoteEditActivity: the page grid, a page taken with the camera, saved to the pending version
		ActivityController<HNoteEditActivity> editor = Robolectric.buildActivity(HNoteEditActivity.class, edit).setup();
		GridView grid = (GridView) editor.get().findViewById(R.id.grid_rl);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(PhotoScanActivity.class.getName(), next(editor.get()).getComponent().getClassName());
		click(editor.get(), R.id.button_add);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		choices.performItemClick(null, 1, 1); // below the title: 拍照
		Intent camera = next(editor.get());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo(120).toPath(), new File(shot.getPath()).toPath());
		shadowOf(editor.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, grid.getAdapter().getCount());
		click(editor.get(), R.id.button_grid);
		idleUntil(() -> editor.get().isFinishing());
		HNote saved = (HNote) shadowOf(editor.get()).getResultIntent().getSerializableExtra("note");
		assertEquals(1, shadowOf(editor.get()).getResultCode());
		assertTrue(saved.getBook_list().startsWith(note.getBook_list() + ","));
		assertEquals(2, saved.getBook_list().split(",").length);
	}

	@Test
	public void mainFragmentHost() throws Exception {
		String uid = user("13800000005");
		HNote note = AppServer.publish(app, uid, "大学英语", "", photo(60));

		MainActivity main = hostMainFragment();
		// RankFragment: the notes by downloads; a row opens NoteDetailActivity; no second page
		ListView rank = (ListView) page(main, 0).getView().findViewById(R.id.timeline_lv);
		idleUntil(() -> rank.getAdapter() != null && rows(rank) == 1);
		row(rank, 0).findViewById(R.id.menu_rank_list).performClick();
		assertEquals(note.getNid(), next(main).getStringExtra("nid"));
		footer(rank).performClick();
		idleUntil(() -> "沒有更多数据！".equals(ShadowToast.getTextOfLatestToast()));

		// MyNoteFragment: my notes; a row opens SNoteManagerActivity
		click(main, R.id.main_menu_mynote);
		ListView mine = ((PullToRefreshListView) page(main, 2).getView().findViewById(R.id.my_note_list)).getRefreshableView();
		idleUntil(() -> mine.getAdapter() != null && rows(mine) == 1);
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);
		Intent manage = next(main);
		assertEquals(SNoteManagerActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(note.getNid(), manage.getStringExtra("nid"));

		// the top bar and its menu
		click(main, R.id.menu_search);
		assertEquals(uid, next(main).getStringExtra("uid"));
		click(main, R.id.menu_add);
		assertEquals(HNoteStatusActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.menu_more);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_set_me).getVisibility());
		assertEquals("[暂无邮箱]", text(main, R.id.menu_set_email));
		click(main, R.id.menu_more_set);
		assertEquals(UserInfoActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.menu_set_sys_ll);
		assertEquals(SystemSettingActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.menu_set_my_ll);
		assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/** A registered, logged-in user (AppServer.signIn), with the file servers the update check stores. */
	private String user(String phone) throws Exception {
		cache.edit().putString("file_url", SERVER + "/download").putString("xb_file_upload", SERVER + "/upload").commit();
		return AppServer.signIn(app, phone, "secret1").getUid();
	}

	/** A JPEG file, as the camera writes one. */
	private File photo(int width) throws Exception {
		File file = File.createTempFile("page", ".jpg", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** MainFragment's pager page (0 rank, 1 types, 2 my notes), by FragmentPagerAdapter's tag. */
	private static Fragment page(MainActivity main, int position) throws Exception {
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** MListView's load-more footer. */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Types into a field that has the focus, taps the first row of the list the server's answer fills, and returns the field's text. */
	private static String pick(Activity activity, int field, String text, int list) throws Exception {
		EditText edit = (EditText) activity.findViewById(field);
		edit.requestFocus();
		edit.setText(text);
		ListView rows = (ListView) activity.findViewById(list);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		View row = rows.getAdapter().getView(0, null, rows);
		rows.performItemClick(row, 0, 0);
		assertEquals(((TextView) row.findViewById(R.id.item_text)).getText().toString(), edit.getText().toString());
		return edit.getText().toString();
	}

	/** The daily sign-in dialog (DialogUtil.userSignIn), once the server has answered. */
	private static Dialog creditDialog() throws Exception {
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUserCredit && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper, its clock following, until done says so (at most 10 s). */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}
}

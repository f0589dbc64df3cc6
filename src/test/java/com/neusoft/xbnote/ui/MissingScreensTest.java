/*
 * Robolectric tests that open screens from the screens or fragments that call them, against the
 * local server that the AppServer rule runs. A test usually builds the caller, clicks a view,
 * takes the started screen with Screens.next, and then checks what it shows, what the server holds
 * or what is stored locally. Child screens are often not run at all: their result is handed back
 * with receiveResult. Waits for server replies go through AppServer.idleUntil. The shared "cache"
 * preferences carry the uid, credit, nickname and upload address between the app code and the
 * checks.
 */
package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.AppServer.reply;
import static com.neusoft.xbnote.testing.Screens.hostMainFragment;
import static com.neusoft.xbnote.testing.Screens.next;
import static com.neusoft.xbnote.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.FileBean;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.multiimage.ui.FolderListActivity;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.service.UploadFileService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.ui.fragment.NoteStoreGroupFragment;
import com.neusoft.xbnote.util.EncrypeUtils;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SpUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The screens and the service written from their callers, each opened from its caller against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

	/**
	 * JUnit rule wrapped around every test; the tests reach the server through AppServer's static
	 * helpers such as signIn, reply, idleUntil and restart.
	 */
	@Rule
	public AppServer server = new AppServer();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the app code reads through SpUtil; the tests check uid,
	 * user_credit and nick_name in it, and write xb_file_upload before an upload.
	 */
	private final SharedPreferences cacheSp = app.getSharedPreferences("cache", Context.MODE_PRIVATE);

	@Test
	public void aboutPagesShowAppNameAndVersion() throws Exception {
		// The about page is reached two ways: set_about_rel in SSystemSettingActivity opens
		// AboutUsActivity, and menu_set_my_ll in MainFragment opens AboutActivity; both must show
		// the same name and version.
		Activity settings = Robolectric.buildActivity(SSystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.set_about_rel).performClick();
		Activity aboutUs = next(settings, AboutUsActivity.class);
		assertEquals("课堂笔记", text(aboutUs, R.id.about_app_name));
		assertEquals("版本 1.0", text(aboutUs, R.id.about_version));
		aboutUs.findViewById(R.id.go_back_btn).performClick();
		assertTrue(aboutUs.isFinishing());

		MainActivity main = hostMainFragment();
		main.findViewById(R.id.menu_set_my_ll).performClick();
		Activity about = next(main, AboutActivity.class);
		assertEquals("课堂笔记", text(about, R.id.about_app_name));
		assertEquals("版本 1.0", text(about, R.id.about_version));
	}

	@Test
	public void schoolPageListsSchoolsAndOpensOne() throws Exception {
		// The fragment has no activity of its own, so host adds it to a bare FragmentActivity.
		FragmentActivity host = host(new NoteStoreGroupFragment());
		host.findViewById(R.id.txt_school_layout).performClick();
		// The list fills only after the server answers, and the view may not exist yet, so the
		// wait checks for the view and for a count of 5.
		AppServer.idleUntil(() -> list(host, R.id.group_school_list) != null
				&& list(host, R.id.group_school_list).getAdapter().getCount() == 5);
		ListView schools = list(host, R.id.group_school_list);
		assertEquals(5, schools.getAdapter().getCount());
		// Position 2 is the third row; the checks below expect that row to carry sid 1003 and the
		// name shown as the list title.
		schools.performItemClick(null, 2, 2);
		Activity notes = next(host, SSchoolNoteListActivity.class);
		assertEquals("1003", notes.getIntent().getStringExtra("sid"));
		assertEquals("东北大学", text(notes, R.id.list_title));
	}

	@Test
	public void punchCardSignsInForToday() throws Exception {
		// The user must be signed in before MainActivity starts, so that the personal page has a
		// user whose credit can change.
		AppServer.signIn(app, "13800000001", "secret1");
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.xb_personal).performClick();
		// The punch card row exists only once the personal page is shown, so the test waits for it
		// before clicking.
		AppServer.idleUntil(() -> main.findViewById(R.id.me_punch_card_rel) != null);
		main.findViewById(R.id.me_punch_card_rel).performClick();
		Activity punch = next(main, PunchCardActivity.class);
		// The state text stays empty until the server's answer arrives.
		AppServer.idleUntil(() -> text(punch, R.id.today_state_txt).length() > 0);
		assertEquals("今天还没有签到", text(punch, R.id.today_state_txt));
		assertEquals("0", text(punch, R.id.credit_txt));

		// A sign-in moves credit from 0 to 5 and the count of sign-ins to 1, and stores "5" as
		// user_credit.
		punch.findViewById(R.id.punch_card_btn).performClick();
		AppServer.idleUntil(() -> "今天已签到".equals(text(punch, R.id.today_state_txt)));
		assertEquals("今天已签到", text(punch, R.id.today_state_txt));
		assertEquals("5", text(punch, R.id.credit_txt));
		assertEquals("1", text(punch, R.id.signin_times_txt));
		assertEquals("5", SpUtil.readSpString(cacheSp, "user_credit", ""));

		// a second tap the same day is refused without asking the server
		punch.findViewById(R.id.punch_card_btn).performClick();
		assertEquals("亲，今天已经签到啦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalEditSavesProfileOnServerAndLocally() throws Exception {
		// reply passes a callback to the UserService call and returns the MCommon that callback
		// gets, so the user can be read as the personal tab would read it.
		String uid = AppServer.signIn(app, "13800000002", "secret2").getUid();
		// the user as the personal tab has it from the server
		MUser user = AppServer.<MCommon>reply(cb -> new UserService(app).findUserInfo(uid, cb)).getData();
		Activity home = Robolectric.buildActivity(SPersonalMainActivity.class,
				new Intent(app, SPersonalMainActivity.class).putExtra("user", user)).setup().get();
		home.findViewById(R.id.interest_btn).performClick();
		Activity edit = next(home, SPersonalEditActivity.class);

		EditText nickname = (EditText) edit.findViewById(R.id.edit_person_nickname);
		// An empty nickname is refused with a toast, and the screen stays open.
		nickname.setText("");
		edit.findViewById(R.id.edit_person_ok).performClick();
		assertEquals("昵称不能为空~", ShadowToast.getTextOfLatestToast());
		nickname.setText("小明");

		edit.findViewById(R.id.edit_person_signature).performClick();
		// The signature screen is really run; its result code and intent are then handed back to
		// the edit screen as if it had returned.
		Intent toSignature = shadowOf(edit).getNextStartedActivity();
		Activity signature = Robolectric.buildActivity(SEditSignatureActivity.class, toSignature).setup().get();
		((EditText) signature.findViewById(R.id.signature_edittxt)).setText("好好学习");
		signature.findViewById(R.id.complete_txt).performClick();
		shadowOf(edit).receiveResult(toSignature, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());

		edit.findViewById(R.id.school_liner).performClick();
		Intent toSchool = shadowOf(edit).getNextStartedActivity();
		assertEquals(SSelectSchoolActivity.class.getName(), toSchool.getComponent().getClassName());
		// School and year pickers are not run; the edit screen gets result code 6 with an Mschool
		// built by Gson, and code 8 with the year.
		shadowOf(edit).receiveResult(toSchool, 6, new Intent().putExtra("school",
				new Gson().fromJson("{\"sid\":\"1003\",\"name\":\"东北大学\"}", Mschool.class)));
		edit.findViewById(R.id.entrance_year_liner).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 8, new Intent().putExtra("year", "2012"));

		edit.findViewById(R.id.edit_person_ok).performClick();
		// Saving goes through the server, so the test waits until the screen finishes.
		AppServer.idleUntil(edit::isFinishing);
		assertTrue(edit.isFinishing());

		// The server keeps nickname, signature and school; the local DB also keeps the entrance
		// year, and the preferences keep the nickname.
		MUser onServer = AppServer.<MCommon>reply(cb -> new UserService(app).findUserInfo(user.getUid(), cb)).getData();
		assertEquals("小明", onServer.getNick_name());
		assertEquals("好好学习", onServer.getUser_signature());
		assertEquals("东北大学", onServer.getSchool_name());
		MUser local = new UserDao(app).findUserByUID(user.getUid());
		assertEquals("小明", local.getNick_name());
		assertEquals("好好学习", local.getUser_signature());
		assertEquals("2012", local.getEntrance_year());
		assertEquals("小明", SpUtil.readSpString(cacheSp, "nick_name", ""));
		// the saved profile keeps the user signed in across a restart
		AppServer.restart();
		assertEquals(user.getUid(), SpUtil.readSpString(cacheSp, "uid", ""));
	}

	@Test
	public void registerCreatesTheUserAndLogsIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Activity register = next(login, RegisterActivity.class);

		// An empty form stops at the first check and shows its message in login_error_mess.
		register.findViewById(R.id.reg_next).performClick();
		assertEquals("用户名不能为空", text(register, R.id.login_error_mess));

		((EditText) register.findViewById(R.id.reg_name_value)).setText("zhangsan");
		((EditText) register.findViewById(R.id.reg_pwd_value)).setText("pass123");
		((EditText) register.findViewById(R.id.reg_repwd_value)).setText("pass123");
		((EditText) register.findViewById(R.id.reg_nick_name_value)).setText("张三");
		register.findViewById(R.id.reg_next).performClick();
		// Registration ends by finishing the screen and starting MainActivity.
		AppServer.idleUntil(register::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// The uid the app stored in preferences is the key to the new user in the local DB.
		String uid = SpUtil.readSpString(cacheSp, "uid", "");
		assertEquals("张三", new UserDao(app).findUserByUID(uid).getNick_name());
		// the server keeps the account with the MD5 of the password
		MCommon relogin = reply(cb -> new UserService(app).findPhoneLogin("zhangsan", new MD5().getMD5("pass123".getBytes()), cb));
		// Logging in with the name and the MD5 hash must give code 1000 and the same uid that was
		// stored locally.
		assertEquals("1000", relogin.getCode());
		assertEquals(uid, relogin.getData().getUid());
	}

	@Test
	public void noteAddCreatesANoteAndEditsIt() throws Exception {
		AppServer.signIn(app, "13800000003", "secret3");
		Activity status = Robolectric.buildActivity(HNoteStatusActivity.class).setup().get();
		status.findViewById(R.id.button_add).performClick();
		Activity add = next(status, HNoteAddActivity.class);

		// A note without a name is refused with a toast and nothing is sent.
		add.findViewById(R.id.button_create).performClick();
		assertEquals("笔记名称不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.note_name)).setText("高等数学");
		((EditText) add.findViewById(R.id.note_teacher)).setText("王老师");
		((EditText) add.findViewById(R.id.note_intro)).setText("第一章");
		((EditText) add.findViewById(R.id.tagET)).setText("数学");
		add.findViewById(R.id.note_school).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 6, new Intent().putExtra("school",
				new Gson().fromJson("{\"sid\":\"1002\",\"name\":\"北京大学\"}", Mschool.class)));
		add.findViewById(R.id.button_create).performClick();
		AppServer.idleUntil(add::isFinishing);

		HNote note = firstNote();
		assertEquals("高等数学", note.getTitle());
		assertEquals("北京大学", note.getSchool_name());

		// a row not yet published opens the same screen in edit mode (category 1)
		Activity list = Robolectric.buildActivity(HNoteStatusActivity.class).setup().get();
		// Like firstNote, this waits for more than two entries and treats position 1 as the newest
		// note.
		AppServer.idleUntil(() -> list(list, R.id.note_status_list).getAdapter().getCount() > 2);
		ListView rows = list(list, R.id.note_status_list);
		// Clicking position 1 opens that note in HNoteAddActivity with category 1, its fields
		// filled from the note.
		rows.performItemClick(null, 1, 0);
		Activity edit = next(list, HNoteAddActivity.class);
		assertEquals(1, edit.getIntent().getIntExtra("category", 0));
		assertEquals("王老师", text(edit, R.id.note_teacher));
		((EditText) edit.findViewById(R.id.note_name)).setText("高等数学（上）");
		edit.findViewById(R.id.button_create).performClick();
		AppServer.idleUntil(edit::isFinishing);

		HNote edited = firstNote();
		// The nid stays the same and only the title changes; school and tags keep the values given
		// at creation.
		assertEquals(note.getNid(), edited.getNid());
		assertEquals("高等数学（上）", edited.getTitle());
		assertEquals("北京大学", edited.getSchool_name());
		assertEquals("数学", edited.getTags());
	}

	@Test
	public void folderListReturnsTheChosenImagePaths() throws Exception {
		// Registers Media under the "media" authority, which MediaStore's URIs use, so
		// FolderListActivity's image query reaches it.
		Robolectric.buildContentProvider(Media.class).create("media");
		Activity editor = Robolectric.buildActivity(HNoteEditActivity.class, new Intent(app, HNoteEditActivity.class)
				.putExtra("category", 2).putExtra("nid", "1").putExtra("bid", "1").putExtra("title", "t")).setup().get();
		editor.findViewById(R.id.button_add).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.content_list);
		items.performItemClick(null, 2, 2); // 相册
		// The picker was started for a result; the test builds FolderListActivity from that intent
		// rather than letting it launch.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		Activity folders = Robolectric.buildActivity(FolderListActivity.class, pick).setup().get();

		ListView folderList = list(folders, R.id.folder_listview);
		// Media's three rows give two folders, with Camera first and holding 2 images.
		assertEquals(2, folderList.getAdapter().getCount());
		View camera = folderList.getAdapter().getView(0, null, folderList);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.filename_textview)).getText().toString());
		assertEquals("2", ((TextView) camera.findViewById(R.id.filecount_textview)).getText().toString());
		folderList.performItemClick(null, 0, 0);

		// Confirming with nothing chosen shows a toast and gives no result.
		folders.findViewById(R.id.button_confirm).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		AdapterView<?> grid = (AdapterView<?>) folders.findViewById(R.id.imageGV);
		// Inside Camera, a.jpg is at 0 and b.jpg at 1; clicking 1 and then 0 must return b.jpg
		// before a.jpg, so the result keeps the order of clicks.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		folders.findViewById(R.id.button_confirm).performClick();

		assertEquals(1, shadowOf(folders).getResultCode());
		assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg"),
				shadowOf(folders).getResultIntent().getStringArrayListExtra("files"));
	}

	@Test
	public void uploadServiceUploadsTheAvatarAndBroadcastsTheReply() throws Exception {
		AppServer.signIn(app, "13800000004", "secret4");
		// The service uploads to this address, which is the local server the rule runs.
		SpUtil.writeSpString(cacheSp, "xb_file_upload", "http://127.0.0.1:28090/upload");
		Activity avatar = Robolectric.buildActivity(UpdateTouxiangActivity.class).setup().get();
		avatar.findViewById(R.id.t2).performClick();
		avatar.findViewById(R.id.user_photosave).performClick();
		AppServer.idleUntil(() -> shadowOf(avatar).peekNextStartedService() != null);
		Intent started = shadowOf(avatar).getNextStartedService();
		assertEquals(UploadFileService.class.getName(), started.getComponent().getClassName());
		FileBean bean = (FileBean) started.getSerializableExtra("FileBean");

		// Robolectric only records started services, so the service is built and started here by
		// hand with the recorded intent.
		Robolectric.buildService(UploadFileService.class, started).create().startCommand(0, 1);
		AppServer.idleUntil(avatar::isFinishing);
		// Of the broadcasts sent, the last one with the upload action is kept.
		Intent reply = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("xbnote_touxiang_upload".equals(i.getAction())) {
				reply = i;
			}
		}
		assertNotNull(reply);
		String md5 = EncrypeUtils.getHash(bean.filePath.get(0), "MD5");
		// The reply's uuid extra is JSON whose data maps the file's MD5 to the id the server gave
		// it; that id must now be the user's photo.
		String uuid = new JSONObject(reply.getStringExtra("uuid")).getJSONObject("data").getString(md5);
		// the avatar screen read the reply and linked the uploaded file to the user
		MUser onServer = AppServer.<MCommon>reply(cb -> new UserService(app).findUserInfo(SpUtil.readSpString(cacheSp, "uid", ""), cb)).getData();
		assertEquals(uuid, onServer.getPhoto());
	}

	/** The newest note of the signed-in user as the note list shows it. */
	private HNote firstNote() throws Exception {
		// A new list is built on each call so that it shows what the server holds at that moment.
		Activity list = Robolectric.buildActivity(HNoteStatusActivity.class).setup().get();
		AppServer.idleUntil(() -> list(list, R.id.note_status_list).getAdapter().getCount() > 2);
		return (HNote) list(list, R.id.note_status_list).getAdapter().getItem(1);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Without executePendingTransactions the commit would wait for the looper, and the
		// fragment's views would not exist when host returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** MediaStore's images as FolderListActivity asks for them: two in Camera, one in Screenshots. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Uri, selection, arguments and sort are not used; the caller's projection names the
			// columns, and each row fills the first two with path and folder name, so the query
			// must ask for those two in that order.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : new String[][] { { "/sdcard/DCIM/Camera/a.jpg", "Camera" },
					{ "/sdcard/Pictures/Screenshots/s.png", "Screenshots" }, { "/sdcard/DCIM/Camera/b.jpg", "Camera" } }) {
				c.addRow(new Object[] { row[0], row[1] });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing; only query is used.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

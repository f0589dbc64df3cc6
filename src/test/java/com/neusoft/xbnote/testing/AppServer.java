package com.neusoft.xbnote.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.common.UpdateManager;
import com.neusoft.xbnote.db.DBHelper;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.provider.UploadService;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.SplashActivity;
import com.neusoft.xbnote.ui.fragment.DownloadNoteFragment;
import com.neusoft.xbnote.ui.fragment.MyNoteFragment;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SpUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xbserver.XbServer;

/**
 * The server stand-in on app_host's port (127.0.0.1:28090), fresh from its seed for each test, on a
 * device with an SD card and a freshly started app process; with the waits, the service calls, the
 * signed-in state and the published notes that job tests share.
 */
public class AppServer extends ExternalResource {

	@Override
	protected void before() throws Throwable {
		// The server starts, then reset returns it to its seed, so an earlier test's data is gone.
		XbServer.start(LocalServer.PORT);
		XbServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freshProcess();
	}

	/**
	 * Robolectric runs every test in one process: the app's per-process statics (the database
	 * helper of an earlier test's files, the open sign-in dialog, the single fragment instances)
	 * are dropped as a new process would start without them, and the database helper is made anew.
	 */
	public static void freshProcess() throws Exception {
		// These are private statics found by name. If the app renames one, getDeclaredField throws
		// NoSuchFieldException.
		Field helper = DBHelper.class.getDeclaredField("mDBHelper");
		helper.setAccessible(true);
		// The old helper is closed before it is dropped, so its database is not left open.
		if (helper.get(null) != null) {
			((DBHelper) helper.get(null)).close();
		}
		for (Field field : new Field[] { helper, DialogUtil.class.getDeclaredField("_dialog"),
				MyNoteFragment.class.getDeclaredField("mSelf"), DownloadNoteFragment.class.getDeclaredField("mSelf") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		// as SplashActivity does first thing
		DBHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		Screens.stopPictureRotation();
		XbServer.stop();
	}

	/**
	 * The app started again on the same data (a fresh process, SplashActivity's own course): the
	 * screen it opens; the "cache" preferences then hold the login state it restored.
	 */
	public static Intent restart() throws Exception {
		freshProcess();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Peeking leaves the intent in place for getNextStartedActivity to take.
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The code the server stand-in mails (it prints the mail) while send runs. */
	public static String mailed(Runnable send) throws Exception {
		// System.out is swapped only while send runs. The finally puts it back even when the wait
		// fails, so later output is not lost.
		PrintStream out = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		// Autoflush sends each print to the buffer at once, so the wait sees it.
		System.setOut(new PrintStream(mail, true, "UTF-8"));
		try {
			send.run();
			idleUntil(() -> mail.toString("UTF-8").contains("验证码"));
		} finally {
			System.setOut(out);
		}
		// The digits after the marker are the code. The assert fails when no code was printed.
		Matcher m = Pattern.compile("验证码 (\\d+)").matcher(mail.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Runs the main looper until done says so, for at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		LocalServer.idleUntil(done);
	}

	/**
	 * Registers the account through UserService.registerNewUser, then stores the login state as
	 * SLoginActivity does (the "cache" preferences and the xb_user row).
	 */
	public static MUser signIn(Context context, String phone, String password) throws Exception {
		MUser form = new MUser();
		form.setMobile(phone);
		// School 1002, the same one publish uses.
		form.setSchool_id("1002");
		MUser user = AppServer.<MCommon>reply(cb -> new UserService(context).registerNewUser(form,
				new MD5().getMD5(password.getBytes()), cb)).getData();
		SharedPreferences cacheSp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		SpUtil.writeSpString(cacheSp, "uid", user.getUid());
		// The signed-in state is 2, both in the preferences and in the xb_user row.
		SpUtil.writeSpString(cacheSp, "login_status", "2");
		SpUtil.writeSpString(cacheSp, "nick_name", user.getNick_name());
		user.setStatus(2);
		new UserDao(context).insertToUser(user);
		return user;
	}

	/** Sends one request through an app service and waits for its answer: the reply ("null" for none), or the MError. */
	@SuppressWarnings("unchecked")
	public static <T> T reply(Consumer<IDataCallback> request) throws Exception {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		request.accept(new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean flag) {
				// A null success becomes "null", so the wait for a non-null answer still ends.
				answer.set(obj == null ? "null" : obj);
			}

			@Override
			public void onError(MError error) {
				answer.set(error);
			}
		});
		// A request that never answers fails at idleUntil's limit.
		idleUntil(() -> answer.get() != null);
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
		// the value, for example an MError read as a response.
		return (T) answer.get();
	}

	/** The file servers ("file_url", "xb_file_upload"), stored by the update check as the start runs it. */
	public static void fileServers(Context context) throws Exception {
		// Set only by onFinish. If the check offers an update instead, the wait runs to its limit.
		AtomicBoolean done = new AtomicBoolean();
		new UpdateManager(new UpdateManager.OnOperateListener() {
			@Override
			public void onFinish() {
				done.set(true);
			}

			@Override
			public void onInstall() {
			}
		}, false, context.getSharedPreferences("cache", Context.MODE_PRIVATE)).checkAppUpdate(context, false);
		idleUntil(done::get);
	}

	/**
	 * A note of uid in the store, as SCreateNoteActivity and SNoteManagerActivity make it: created
	 * (teacher 王老师, school 1002), its pages uploaded, saved as its page list and sent for review;
	 * as the server then gives it.
	 */
	public static HNote publish(Context context, String uid, String title, String tags, File... pages) throws Exception {
		NoteService notes = new NoteService(context);
		// data asserts code 1000 at every step, so a failed create stops here.
		HNote draft = data(reply(cb -> notes.createOneNote(uid, title, "王老师", "课堂笔记", "1002", tags, cb)));
		savePages(context, uid, draft.getNid(), draft.getBid(), pages);
		// The note is fetched again after commit, so it comes back as the server now holds it,
		// page list included.
		return data(reply(cb -> notes.findOneNote(uid, draft.getNid(), cb)));
	}

	/**
	 * Uploads the pages (after the update check, when it has not stored the file servers yet), saves
	 * them as the note's page list and submits it (update_book, commit).
	 */
	public static void savePages(Context context, String uid, String nid, String bid, File... pages) throws Exception {
		SharedPreferences cacheSp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		// The file servers are fetched only when they are not stored already.
		if (!cacheSp.contains("xb_file_upload")) {
			fileServers(context);
		}
		List<String> files = new ArrayList<String>();
		for (File page : pages) {
			files.add("file://" + page.getAbsolutePath());
		}
		AtomicReference<UploadService.UploadResponse> uploaded = new AtomicReference<UploadService.UploadResponse>();
		new UploadService(context, cacheSp).uploadFile(uid, 1, files, uploaded::set);
		idleUntil(() -> uploaded.get() != null);
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < pages.length; i++) {
			// The ids are joined with commas in reply order, which is taken to match page order.
			// For example, pages with ids a and b give "a,b".
			list.append(i > 0 ? "," : "").append(uploaded.get().data.get(i).uuid);
		}
		NoteService notes = new NoteService(context);
		data(reply(cb -> notes.updateOneNote(uid, nid, bid, list.toString(), cb)));
		data(reply(cb -> notes.commit_note(uid, nid, cb)));
	}

	/** The data of a service's HBaseResponse, which must be a success (code 1000). */
	@SuppressWarnings("unchecked")
	public static <T> T data(Object reply) {
		// An MError reply fails here with ClassCastException before the code is checked.
		HBaseResponse<T> response = (HBaseResponse<T>) reply;
		assertEquals("1000", response.getCode());
		return response.getData();
	}
}

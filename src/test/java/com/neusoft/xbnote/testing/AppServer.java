package com.neusoft.xbnote.testing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.neusoft.xbnote.db.DBHelper;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.fragment.DownloadNoteFragment;
import com.neusoft.xbnote.ui.fragment.MyNoteFragment;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SpUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import xbserver.XbServer;

/**
 * The server stand-in on app_host's port (127.0.0.1:28090), fresh from its seed for each test, on a
 * device with an SD card and a freshly started app process; with the waits and the signed-in state
 * that job tests share.
 */
public class AppServer extends ExternalResource {

	@Override
	protected void before() throws Throwable {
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
		Field helper = DBHelper.class.getDeclaredField("mDBHelper");
		helper.setAccessible(true);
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
		XbServer.stop();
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
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		MUser form = new MUser();
		form.setMobile(phone);
		form.setSchool_id("1002");
		new UserService(context).registerNewUser(form, new MD5().getMD5(password.getBytes()),
				new com.neusoft.xbnote.callback.IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean flag) {
						reply.set(obj == null ? "null" : obj);
					}

					@Override
					public void onError(com.neusoft.xbnote.model.MError error) {
						reply.set(error);
					}
				});
		idleUntil(() -> reply.get() != null);
		MUser user = ((MCommon) reply.get()).getData();
		SharedPreferences cacheSp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		SpUtil.writeSpString(cacheSp, "uid", user.getUid());
		SpUtil.writeSpString(cacheSp, "login_status", "2");
		SpUtil.writeSpString(cacheSp, "nick_name", user.getNick_name());
		user.setStatus(2);
		new UserDao(context).insertToUser(user);
		return user;
	}
}

/*
 * Robolectric tests that drive the account screens against the test server that the AppServer rule
 * provides: logging in, registering, recovering a password by SMS or by mail, changing a password,
 * completing a profile, and proposing a school. Each test presses views through the Screens
 * helpers. It then waits on the main looper with AppServer.idleUntil until a server answer shows
 * up as a toast, a finishing screen or a stored value. Outcomes are checked in the shared "cache"
 * preferences, in UserDao's local table, and by logging in again through UserService. Every
 * code-entry screen is built through codeScreen, so that tearDown can redirect its countdown
 * handler.
 */
package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.AppServer.reply;
import static com.neusoft.xbnote.testing.Screens.click;
import static com.neusoft.xbnote.testing.Screens.next;
import static com.neusoft.xbnote.testing.Screens.text;
import static com.neusoft.xbnote.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.view.DialogUserCredit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

/** Jobs 10, 11, 12 and 16 (log in, register, find a password, the orphan account screens). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The rule runs around every test, and the static AppServer helpers (signIn, reply, idleUntil,
	 * mailed, restart) talk to the same server.
	 */
	@Rule
	public final AppServer server = new AppServer();

	private Application app;
	/**
	 * The preferences that the screens write the session into: uid, login_status, first_login,
	 * user_credit, nick_name and qq_openid.
	 */
	private SharedPreferences cacheSp;

	/**
	 * Filled only by codeScreen; tearDown walks this list after the test has run.
	 */
	private final List<SRegisterCodeActivity> codeScreens = new ArrayList<SRegisterCodeActivity>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		cacheSp = app.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	/** The screens here are never destroyed, so their SMS handlers would outlive the test. */
	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
		// the code screens' 61 s countdown threads outlive the test: their ticks go to a stopped
		// looper, not into a later test
		HandlerThread gone = new HandlerThread("countdown");
		// getLooper waits until the thread has prepared its looper, so quit must come after it;
		// messages posted later to this looper are dropped.
		gone.start();
		Looper looper = gone.getLooper();
		gone.quit();
		for (SRegisterCodeActivity codeScreen : codeScreens) {
			// Replacing the handler sends every later countdown tick to the stopped looper.
			codeScreen._timerHandler = new Handler(looper);
		}
	}

	@Test
	public void job10_logInByAccountSignInDailyThenByQq() throws Exception {
		// The account is registered first, then the cache and the local user table are wiped so
		// that the login screen starts signed out.
		String uid = AppServer.signIn(app, "13800000010", "secret10").getUid();
		cacheSp.edit().clear().commit();
		new UserDao(app).deleteFromUser();

		SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		type(login, R.id.account_edittxt, "13800000010");
		click(login, R.id.login_btn);
		// Asserted with no idling, so the empty-password check runs on the click itself, before
		// any server call.
		assertEquals("密码不能为空~", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd_edittxt, "secret1");
		click(login, R.id.login_btn);
		// "secret1" differs from the registered "secret10", so the server refuses it and the
		// screen stays open.
		AppServer.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNotEquals("2", cacheSp.getString("login_status", null));
		type(login, R.id.pwd_edittxt, "secret10");
		click(login, R.id.login_btn);
		AppServer.idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(uid, cacheSp.getString("uid", null));
		// "2" is the login_status these tests treat as signed in; it must agree with the status in
		// UserDao (checked below).
		assertEquals("2", cacheSp.getString("login_status", null));
		assertEquals(uid, new UserDao(app).findUserInfo().getUid());
		assertEquals("2", new UserDao(app).findUserStatus());
		// The login sets first_login to true; the success screen then reads it and clears it,
		// which is why the sign-in dialog appears only once.
		assertTrue(cacheSp.getBoolean("first_login", false));

		// The success screen after a login offers the day's sign-in once; signing in earns credit.
		LoginExpActivity exp = Robolectric.buildActivity(LoginExpActivity.class,
				new Intent(app, LoginExpActivity.class).putExtra("flowtype", "0")).setup().get();
		// The flowtype "0" extra opens the screen in its plain-login form, with the text 登录成功.
		assertEquals("登录成功", text(exp, R.id.sucess_exp));
		// The dialog opens only after a server answer, so the test waits for it instead of reading
		// it at once.
		AppServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUserCredit);
		Dialog credit = ShadowDialog.getLatestDialog();
		assertTrue(credit.isShowing());
		assertEquals("每日签到得积分~", ((TextView) credit.findViewById(R.id.dialog_credit_txt_2)).getText().toString());
		assertFalse(cacheSp.getBoolean("first_login", true));
		// The first text view of the dialog acts as the sign-in button; the credit of 5 read below
		// comes from the server's answer.
		credit.findViewById(R.id.dialog_credit_txt_1).performClick();
		AppServer.idleUntil(() -> !credit.isShowing());
		assertEquals("已签到~", ShadowToast.getTextOfLatestToast());
		assertEquals("5", cacheSp.getString("user_credit", null));

		// QQ: the device's QQ identity signs in, and the server keeps it as another user.
		SLoginActivity qq = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		click(qq, R.id.login_qq);
		AppServer.idleUntil(qq::isFinishing);
		assertTrue(qq.isFinishing());
		// "qq_connect" holds the device's QQ identity, and the login must copy its openid and
		// nickname into the cache and the user table.
		SharedPreferences device = app.getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
		assertEquals(device.getString("openid", null), cacheSp.getString("qq_openid", null));
		MUser qqUser = new UserDao(app).findUserInfo();
		assertEquals(device.getString("nickname", null), qqUser.getNick_name());
		assertEquals(qqUser.getUid(), cacheSp.getString("uid", null));
		assertNotEquals(uid, qqUser.getUid());
		// with the QQ session still open, QQ login signs in again
		SLoginActivity again = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		// This runs a second QQ login with the session from the first still stored; it must finish
		// again without extra steps.
		click(again, R.id.login_qq);
		AppServer.idleUntil(again::isFinishing);
		assertTrue(again.isFinishing());
	}

	@Test
	public void job11_registerWithSchoolMajorYearPhoneCodeAndPassword() throws Exception {
		SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		click(login, R.id.login_register_btn);
		SRegisterActivity entry = next(login, SRegisterActivity.class);
		// A fresh second entry screen tests the 去登录 button, so that the first one stays open for
		// the rest of the flow.
		toLogin(Robolectric.buildActivity(SRegisterActivity.class).setup().get(), R.id.register_login_btn);
		click(entry, R.id.register_select_school);
		SRegisterFirstActivity first = next(entry, SRegisterFirstActivity.class);
		// Pressing confirm before any pick gives the major toast.
		click(first, R.id.confirm);
		assertEquals("请选择所属专业~", ShadowToast.getTextOfLatestToast());

		pick(first, R.id.register_select_school, SSelectSchoolActivity.class, R.id.search_school_edittxt, "东北",
				R.id.select_school_list, 0);
		pick(first, R.id.register_select_department, SSelectDepartmentActivity.class, R.id.deparment_edittxt, "软件",
				R.id.select_department_list, 0);
		// The year picker has no search field, so the search id is 0 and words is null; row 2 of
		// its list is 2012.
		pick(first, R.id.register_select_edu_start_date, SelectEduStartDateActivity.class, 0, null,
				R.id.select_edu_start_date_list, 2);
		assertEquals("东北大学", text(first, R.id.school_txt));
		assertEquals("软件工程", text(first, R.id.major_txt));
		assertEquals("2012", text(first, R.id.entrance_txt));
		click(first, R.id.confirm);

		SRegisterAccountActivity account = next(first, SRegisterAccountActivity.class);
		// a phone step closed on the way to the login takes no part in the SMS answers that follow
		ActivityController<SRegisterAccountActivity> closed = Robolectric.buildActivity(SRegisterAccountActivity.class,
				account.getIntent()).setup();
		// This copy of the phone step is closed and destroyed, so only the live step answers the
		// SMS events that follow.
		toLogin(closed.get(), R.id.login_btn);
		closed.destroy();
		type(account, R.id.phone_edittxt, "13800000011");
		click(account, R.id.register_account_next);
		AppServer.idleUntil(account::isFinishing);
		SRegisterCodeActivity code = codeScreen(next(account));
		assertEquals("中国(+86) 13800000011", text(code, R.id.send_phone_txt));
		String sent = lastSmsCode("13800000011");
		// Always sends a wrong code: "0001" if the real code happens to be "0000", otherwise
		// "0000".
		type(code, R.id.code_edittxt, "0000".equals(sent) ? "0001" : "0000");
		click(code, R.id.register_code_next);
		AppServer.idleUntil(() -> "验证错误，请稍候再试~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(code.isFinishing());
		// A resend sends a new code and starts the countdown again.
		click(code, R.id.resend_btn);
		// Idling lets the resend be logged before lastSmsCode reads the newest message.
		shadowOf(Looper.getMainLooper()).idle();
		type(code, R.id.code_edittxt, lastSmsCode("13800000011"));
		click(code, R.id.register_code_next);
		AppServer.idleUntil(code::isFinishing);

		SRegisterPasswordActivity password = next(code, SRegisterPasswordActivity.class);
		type(password, R.id.pwd_edittxt, "secret11");
		click(password, R.id.register_btn);
		AppServer.idleUntil(password::isFinishing);
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("2", cacheSp.getString("login_status", null));
		MUser me = new UserDao(app).findUserInfo();
		assertEquals(me.getUid(), cacheSp.getString("uid", null));
		assertEquals("东北大学", me.getSchool_name());
		assertEquals("软件工程", me.getMajor_name());
		assertEquals("2012", me.getEntrance_year());
		// "1000" is the login answer for success; job12 shows "1010" once a password has been
		// replaced.
		assertEquals("1000", login("13800000011", "secret11").getCode());

		// the same phone again is refused at the last step; back closes that step
		SRegisterPasswordActivity again = Robolectric.buildActivity(SRegisterPasswordActivity.class, password.getIntent()).setup().get();
		// A second password step from the same intent carries the same phone, so the server now
		// reports the account as taken.
		type(again, R.id.pwd_edittxt, "other11");
		click(again, R.id.register_btn);
		AppServer.idleUntil(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		click(again, R.id.go_back_btn);
		assertTrue(again.isFinishing());
		// the code step: back closes it, 已有帐号？去登录 opens the login
		SRegisterCodeActivity left = codeScreen(code.getIntent());
		click(left, R.id.go_back_btn);
		assertTrue(left.isFinishing());
		toLogin(codeScreen(code.getIntent()), R.id.login_btn);
	}

	@Test
	public void job12_findPasswordByPhoneOrByAccountAndMail() throws Exception {
		AppServer.signIn(app, "13800000012", "secret12");
		final MUser user = AppServer.signIn(app, "13800000013", "secret13");
		// The mail branch of job12 needs an address on the server side, so the profile is sent up
		// with insertUserInfo.
		user.setEmail("u13@example.com");
		reply(cb -> new UserService(app).insertUserInfo(user, cb));

		SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		click(login, R.id.login_rest_password);
		SFindPasswordActivity byPhone = next(login, SFindPasswordActivity.class);
		click(byPhone, R.id.find_password_commit_emial);
		assertEquals("请填写手机号~", ShadowToast.getTextOfLatestToast());
		type(byPhone, R.id.account_phone_edittxt, "13800000012");
		// The account field holds a registered number, but the phone field holds one that is not
		// registered, and that mismatch is refused.
		type(byPhone, R.id.phone_edittxt, "13900000000");
		click(byPhone, R.id.find_password_commit_emial);
		AppServer.idleUntil(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(byPhone.isFinishing());
		type(byPhone, R.id.phone_edittxt, "13800000012");
		click(byPhone, R.id.find_password_commit_emial);
		AppServer.idleUntil(byPhone::isFinishing);
		// Read now, before the next SMS; later the same code is tried on the mail reset, where it
		// must fail.
		String sms = lastSmsCode("13800000012");
		SResetPasswordActivity reset = next(byPhone, SResetPasswordActivity.class);
		assertEquals("13800000012", reset.getIntent().getStringExtra("username"));
		EditText newPassword = (EditText) reset.findViewById(R.id.pwd_edittxt);
		// Holding the eye button shows the password and releasing it hides it, judged by the
		// field's input type.
		reset.findViewById(R.id.show_pwd_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newPassword.getInputType());
		reset.findViewById(R.id.show_pwd_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, newPassword.getInputType());
		type(reset, R.id.pwd_edittxt, "phone12");
		type(reset, R.id.valid_code_edittxt, "0000".equals(sms) ? "0001" : "0000");
		click(reset, R.id.rest_password_finsh_btn);
		AppServer.idleUntil(() -> "验证错误，请稍候再试~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		type(reset, R.id.valid_code_edittxt, sms);
		click(reset, R.id.rest_password_finsh_btn);
		AppServer.idleUntil(reset::isFinishing);
		assertEquals("4", next(reset, LoginExpActivity.class).getIntent().getStringExtra("flowtype"));
		assertEquals("1000", login("13800000012", "phone12").getCode());
		// The old password is refused once the reset has gone through.
		assertEquals("1010", login("13800000012", "secret12").getCode());

		// The first login screen is still open, so it is reused to start the mail branch.
		click(login, R.id.login_rest_password);
		SFindPasswordActivity byMail = next(login, SFindPasswordActivity.class);
		click(byMail, R.id.find_password_radio_email);
		assertEquals(View.GONE, byMail.findViewById(R.id.find_password_telephon_liner).getVisibility());
		assertEquals(View.VISIBLE, byMail.findViewById(R.id.find_password_email_liner).getVisibility());
		type(byMail, R.id.account_mail_edittxt, "13800000013");
		type(byMail, R.id.mail_edittxt, "u13@example.com");
		// mailed captures the code sent while the click runs.
		String mailed = AppServer.mailed(() -> click(byMail, R.id.find_password_commit_emial));
		AppServer.idleUntil(byMail::isFinishing);
		SResetPasswordActivity mailReset = next(byMail, SResetPasswordActivity.class);
		assertEquals(user.getUid(), mailReset.getIntent().getStringExtra("uid"));
		assertEquals("u13@example.com", mailReset.getIntent().getStringExtra("email"));
		assertEquals("13800000013", mailReset.getIntent().getStringExtra("username"));
		// the mailed code sets the password; the SMS check is not asked for
		type(mailReset, R.id.pwd_edittxt, "mail13");
		// An SMS code is not accepted on the mail reset; it gets the plain 验证码错误 toast, not the
		// SMS-check toast.
		type(mailReset, R.id.valid_code_edittxt, sms);
		click(mailReset, R.id.rest_password_finsh_btn);
		AppServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(mailReset, R.id.valid_code_edittxt, mailed);
		click(mailReset, R.id.rest_password_finsh_btn);
		AppServer.idleUntil(mailReset::isFinishing);
		assertEquals("4", next(mailReset, LoginExpActivity.class).getIntent().getStringExtra("flowtype"));
		assertEquals("1000", login("13800000013", "mail13").getCode());
		// Resetting the second account leaves the first account's new password in place.
		assertEquals("1000", login("13800000012", "phone12").getCode());
	}

	@Test
	public void job16_changePasswordCompleteProfileProposeSchoolTagScreen() throws Exception {
		MUser user = AppServer.signIn(app, "13800000016", "secret16");

		SModifyPasswordActivity modify = Robolectric.buildActivity(SModifyPasswordActivity.class).setup().get();
		click(modify, R.id.confirm);
		// An empty old password is reported in error_txt, not as a toast.
		assertEquals("旧密码不能为空", text(modify, R.id.error_txt));
		// "secret61" swaps the digits of the real password, so the server refuses the change.
		type(modify, R.id.old_pwd_edittxt, "secret61");
		type(modify, R.id.new_pwd_edittxt, "changed16");
		click(modify, R.id.confirm);
		AppServer.idleUntil(() -> "修改密码失败~".equals(ShadowToast.getTextOfLatestToast()));
		type(modify, R.id.old_pwd_edittxt, "secret16");
		click(modify, R.id.confirm);
		AppServer.idleUntil(modify::isFinishing);
		assertEquals("修改密码成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("1000", login("13800000016", "changed16").getCode());

		// openId is empty, so the profile belongs to a phone account; flowtype "1" marks profile
		// completion.
		Intent profile = new Intent(app, SUserSupplementInfoActivity.class).putExtra("uid", user.getUid())
				.putExtra("nickname", "小雪").putExtra("openId", "").putExtra("flowtype", "1");
		SUserSupplementInfoActivity supplement = Robolectric.buildActivity(SUserSupplementInfoActivity.class, profile)
				.setup().get();
		// The result codes 6, 7 and 8 and their extras are delivered straight to the screen, with
		// no picker screens run.
		answer(supplement, R.id.register_select_school, 6,
				new Intent().putExtra("school", new Gson().fromJson("{sid:'1005',name:'复旦大学'}", Mschool.class)));
		answer(supplement, R.id.register_select_department, 7, new Intent().putExtra("major",
				new Gson().fromJson("{mid:'2004',name:'英语'}", MMajor.class)));
		answer(supplement, R.id.register_select_edu_start_date, 8, new Intent().putExtra("year", "2013"));
		assertEquals("复旦大学", text(supplement, R.id.school_txt));
		click(supplement, R.id.confirm);
		AppServer.idleUntil(supplement::isFinishing);
		LoginExpActivity done = next(supplement, LoginExpActivity.class);
		assertEquals("验证成功", text(done, R.id.sucess_exp));
		assertEquals("小雪", cacheSp.getString("nick_name", null));
		MUser stored = new UserDao(app).findUserByUID(user.getUid());
		assertEquals("复旦大学", stored.getSchool_name());
		assertEquals("英语", stored.getMajor_name());
		// the completed profile keeps the user signed in across a restart
		AppServer.restart();
		assertEquals(user.getUid(), cacheSp.getString("uid", null));

		SchoolAddActivity school = Robolectric.buildActivity(SchoolAddActivity.class).setup().get();
		type(school, R.id.reg_school_value, "沈阳师范大学");
		type(school, R.id.reg_email_name_value, "admin@synu.example");
		type(school, R.id.reg_city_value, "辽宁沈阳");
		click(school, R.id.reg_next);
		// The message view is empty until the server answers, so the test waits for any text.
		AppServer.idleUntil(() -> text(school, R.id.login_error_mess).length() > 0);
		assertEquals("提交成功，我们会尽快审核", text(school, R.id.login_error_mess));

		HTagAddActivity tag = Robolectric.buildActivity(HTagAddActivity.class).setup().get();
		click(tag, R.id.top_left);
		assertTrue(tag.isFinishing());
	}

	/** 已有帐号？去登录 on a registration step: the login opens and the step closes. */
	private static void toLogin(Activity step, int button) throws Exception {
		// next(step) returns the Intent the click started; both the new login and the closing of
		// the step are checked.
		click(step, button);
		assertEquals(SLoginActivity.class.getName(), next(step).getComponent().getClassName());
		assertTrue(step.isFinishing());
	}

	/** A code step, its countdown stopped when the test ends. */
	private SRegisterCodeActivity codeScreen(Intent intent) {
		// Every code screen made through here is recorded for tearDown.
		SRegisterCodeActivity screen = Robolectric.buildActivity(SRegisterCodeActivity.class, intent).setup().get();
		codeScreens.add(screen);
		return screen;
	}

	/** Taps the row that opens a picker, searches in it when it has a search field, taps a row, and hands its result back. */
	private static void pick(Activity host, int row, Class<? extends Activity> type, int search, String words,
			int listId, int position) throws Exception {
		click(host, row);
		// Peeking leaves the started intent in place for next; the same request is handed back to
		// the host below.
		Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
		Activity picker = next(host, type);
		final ListView list = (ListView) picker.findViewById(listId);
		if (words != null) {
			type(picker, search, words);
			// The test waits until the search leaves exactly one row, so row 0 is the searched
			// item.
			AppServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		}
		// A real row view and the position given as the id stand in for a tap on that row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(picker.isFinishing());
		// The picker's result code and intent go back to the host as the answer to the original
		// request.
		shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the row that opens a picker and answers it as the picker does. */
	private static void answer(Activity host, int row, int resultCode, Intent result) {
		click(host, row);
		// Takes the intent the row started and answers it with the given code and extras.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), resultCode, result);
	}

	/** The code the SMS stand-in last logged for the phone. */
	private static String lastSmsCode(String phone) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		// Uses the newest entry under the "SMSSDK" tag and asserts that it names this phone with
		// the +86 prefix.
		String message = logs.get(logs.size() - 1).msg;
		assertTrue(message, message.contains("+86 " + phone + ":"));
		// The code is the text after the last space, so "… +86 13800000011: 1234" yields "1234".
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	private MCommon login(String account, String password) throws Exception {
		// The password is MD5-hashed before findPhoneLogin, the same form the screens send, so the
		// server can compare it.
		return reply(cb -> new UserService(app).findPhoneLogin(account, new MD5().getMD5(password.getBytes()), cb));
	}
}

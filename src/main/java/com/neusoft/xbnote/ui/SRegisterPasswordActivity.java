/*
 * Runs the final registration step. It hashes the typed password with MD5 and sends the digest,
 * together with the MUser received as the "user" extra, to UserService.registerNewUser. On a
 * response with code "1000" the returned user is treated as logged in. Its uid, nick name and
 * login status "2" go into the cache preferences, the other login identifiers are blanked, and the
 * user row is stored through UserDao before the screen closes. A static helper, also used by
 * SResetPasswordActivity, reveals the password field only while a button is held.
 */
package com.neusoft.xbnote.ui;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;

public class SRegisterPasswordActivity extends BaseActivity {
	private Button go_back_btn,show_pwd_btn,register_btn;
	private EditText pwd_edittxt;
	private UserDao userDao;
	private UserService mUserService;
	private MUser user;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_password);
		// Null if the launching intent had no "user" extra; it is handed to registerNewUser as is.
		user = (MUser) getIntent().getSerializableExtra("user");
		mUserService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		show_pwd_btn = (Button) findViewById(R.id.show_pwd_btn);
		register_btn = (Button)findViewById(R.id.register_btn);
		pwd_edittxt = (EditText)findViewById(R.id.pwd_edittxt);
	}
	
	/**
	 * These three key overrides only delegate to the superclass and add no behaviour.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		show_pwd_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		int _id = v.getId();
		switch(_id){
		case R.id.register_btn:
			String pwd = pwd_edittxt.getText().toString();
			// An empty field stops the click with a toast and nothing is sent.
			if(StringUtil.isEmpty(pwd)){
				Toast.makeText(mContext, "请填写密码~", Toast.LENGTH_LONG).show();
				return;
			}
			MD5 md5 = new MD5();
			// Only the digest returned by getMD5 is passed on, never the typed text; getBytes uses
			// the platform default charset, so the digest of non-ASCII input depends on it.
			pwd = md5.getMD5(pwd.getBytes());
			registNewUser(pwd);
			break;
		case R.id.go_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		showWhilePressed(show_pwd_btn, pwd_edittxt);
	}

	/** The password shows while the button is held (here and on SResetPasswordActivity). */
	static void showWhilePressed(Button show_pwd_btn, final EditText pwd_edittxt) {
		// onTouch returns false, so the touch is not consumed and the button's normal press
		// handling still runs after the input type is switched.
		show_pwd_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pwd_edittxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					break;
				case MotionEvent.ACTION_UP:
					// Combining the password variation with TYPE_CLASS_TEXT restores an ordinary
					// masked text field when the finger lifts.
					pwd_edittxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					break;
				default:
					break;
				}
				return false;
			}

		});
		

	}
	private void registNewUser(String pwd){
		// Both callbacks hide the progress indicator; onError shows a generic failure toast and
		// keeps the screen open for another try.
		mUserService.registerNewUser(user,pwd, new IDataCallback(){
			@Override
			public void onSuccess(Object object, boolean isNativeData) {
				Logger.d("findUserLogin:" + object);
				hideProgressLoading();
				if (object != null) {
					MCommon mPageObject = (MCommon) object;
					if (mPageObject.getData() != null) {
						Gson gson = new Gson();
						MUser mUser = mPageObject.getData();
						Logger.d("mUser uid:" + mUser.getNick_name());
						// "1000" is the success code; any other code shows the message carried on
						// the returned user and leaves the screen open.
						if ("1000".equals(mPageObject.getCode())) {
							// Marks the cached session as logged in with status "2" and blanks
							// qq_openid, username and email, so values from an earlier login are
							// not kept beside the new uid.
							SpUtil.writeSpString(cacheSp, "uid", mUser.getUid());
							mUser.setStatus(2);
							SpUtil.writeSpString(cacheSp, "login_status", "2");
							SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
							SpUtil.writeSpString(cacheSp, "qq_openid", "");
							SpUtil.writeSpString(cacheSp, "username", "");
							SpUtil.writeSpString(cacheSp, "email", "");
							// The user is inserted locally and then its status is set to "2" by
							// uid, matching the status set on the object and in the cache.
							userDao.insertToUser(mUser);
							userDao.updateStatusByUid(mUser.getUid(), "2");
							// Both branches close the screen; the success toast is skipped when
							// the nick name is null or empty or the school name is null.
							if (mUser!=null && (mUser.getNick_name() == null || "".equals(mUser.getNick_name()) || mUser.getSchool_name() == null )) {
								Logger.d("==========" + SpUtil.readSpString(cacheSp, "email", ""));
								finish();
							} else
							{
								 Toast.makeText(mContext, "登录成功~", Toast.LENGTH_LONG).show();
								finish();
							}
						} else {
							Toast.makeText(mContext, mUser.getMsg(), Toast.LENGTH_LONG) .show();
						}
					}
				}

			}

			@Override
			public void onError(MError error) {
				 Toast.makeText(mContext, "注册失败，请重试！", Toast.LENGTH_LONG).show();
				hideProgressLoading();
			}});
		
	}

}

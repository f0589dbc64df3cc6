/*
 * Signs a user in with a username and password. The form checks that both fields are filled, runs
 * the password through the MD5 helper and sends both through UserService.findPhoneLogin. On result
 * code 1000 the returned user is written to the shared-preference cache and the local user table,
 * and MainActivity opens. Otherwise a server or generic error message appears in login_error_mess.
 * A press-and-hold label reveals the password while it is held, and that label only appears after
 * the password text first changes.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class UserLoginActivity extends BaseActivity {

	private TextView login_back;
	private TextView login_title;
	private TextView login_name;
	private EditText login_name_value;
	private TextView login_pwd;
	private EditText login_pwd_value;
	private RelativeLayout login_display;
	private TextView login_error_mess;
	private TextView user_login;
	private TextView login_display_info;
	private TextView find_pwd;
	private LinearLayout login_error_mess_ll;
	private RelativeLayout login_top_menu;
	private UserService userService;
	private UserDao userDao;
	private boolean pwdDisplayFlg = false;
	private InputMethodManager inputManager;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userlogin);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);

	}

	@Override
	protected void findViewById() {
		login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
		login_back = (TextView) findViewById(R.id.login_back);
		login_title = (TextView) findViewById(R.id.login_title);
		login_name = (TextView) findViewById(R.id.login_name);
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		login_name_value = (EditText) findViewById(R.id.login_name_value);
		login_pwd = (TextView) findViewById(R.id.login_pwd);
		login_pwd_value = (EditText) findViewById(R.id.login_pwd_value);
		login_display = (RelativeLayout) findViewById(R.id.login_display);
		login_display_info = (TextView) findViewById(R.id.login_display_info);
		user_login = (TextView) findViewById(R.id.user_login);
		find_pwd = (TextView) findViewById(R.id.find_pwd);
		login_error_mess_ll = (LinearLayout) findViewById(R.id.login_error_mess_ll);
		login_error_mess = (TextView) findViewById(R.id.login_error_mess);
		// Starts with no error text and the reveal control hidden; the password watcher in
		// setListener makes it visible.
		login_error_mess.setText("");
		login_display.setVisibility(View.GONE);
		// Holding the label shows the password as plain text. Releasing masks it again, and the
		// label switches between hide and show.
		login_display_info.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					login_pwd_value
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					login_display_info.setText("隐藏");
					Log.e("loginTouch", "ACTION_DOWN");
					// Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
					// is delivered here and masks the field again.
					return true;

				case MotionEvent.ACTION_MOVE:
					Log.e("loginTouch", "ACTION_MOVE");
					break;

				case MotionEvent.ACTION_UP:
					Log.e("loginTouch", "ACTION_UP");
					login_pwd_value
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
					login_display_info.setText("显示");
					return true;

				case MotionEvent.ACTION_CANCEL:
					Log.e("loginTouch", "ACTION_CANCEL");
					break;

				default:
					break;
				}
				// Only events not consumed above reach this point; they request a redraw and
				// return false.
				login_pwd_value.postInvalidate();
				return false;
			}
		});

	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		login_name_value.setOnClickListener(this);
		login_name_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		login_pwd_value.setOnClickListener(this);
		// 这个地方是显示隐藏密码按钮
		login_pwd_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing the field, shows the toggle, and nothing here hides
				// it again.
				login_display.setVisibility(View.VISIBLE);

			}
		});

		user_login.setOnClickListener(this);
		find_pwd.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.login_back:
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			// The value 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden using the
			// back label's window token after finish().
			inputManager.hideSoftInputFromWindow(login_back.getWindowToken(), 2); // 隐藏软键盘
			break;
		case R.id.login_name_value:
			// 点击输入框时显示软键盘
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Asks for the soft keyboard to be visible whenever the name field is tapped; the
			// password field case does the same.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.find_pwd:
			//点击找回密码
			Intent Intent1 = new Intent(mContext, FindPwdActivity.class);
			startActivity(Intent1);
			finish();
			inputManager.hideSoftInputFromWindow(find_pwd.getWindowToken(), 2);
			break;
		case R.id.user_login:
			//如果各项都填写了信息，那么点击登录，并且跳转页面
			String username = login_name_value.getText().toString();
			String pwd = login_pwd_value.getText().toString();
			// An empty username is reported before the password is checked, so only one message
			// shows at a time.
			if ("".equals(username) || username == null) {
				login_error_mess.setText("用户名不能为空");
			} else if ("".equals(pwd) || pwd == null) {
				login_error_mess.setText("密码不能为空");
			} else {
				MD5 md5 = new MD5();
				// The MD5 result replaces the typed password before userlogin is called.
				pwd = md5.getMD5(pwd.getBytes());
				userlogin(username, pwd);
				inputManager.hideSoftInputFromWindow(user_login.getWindowToken(), 2);
			}
			break;
		case R.id.login_pwd_value:
			WindowManager.LayoutParams params1 = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params1.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.login_display:
			inputManager.hideSoftInputFromWindow(login_display.getWindowToken(), 2); // 隐藏软键盘
			break;
		}

	}

	@Override
	protected void processLogic() {
		
	}

	public void userlogin(String username, String pwd) {
		// The progress dialog is shown before the request, and every callback branch below hides
		// it.
		showProgressLoading("登录中", false);
		userService.findPhoneLogin(username, pwd, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				Logger.d("findUserLogin:" + obj);
				// A null response, or one without data, shows a generic failure; the block below
				// then does nothing more for those cases.
				if (obj == null || ((MCommon) obj).getData() == null) {
					hideProgressLoading();
					login_error_mess.setText("登录失败，请重试！");
				}
				if (obj != null) {
					MCommon mPageObject = (MCommon) obj;
					if (mPageObject.getData() != null) {
						Gson gson = new Gson();
						MUser mUser = mPageObject.getData();
						Logger.d("mUser uid:" + mUser.getUid());
						hideProgressLoading();
						// Any code other than 1000 shows the message carried by the returned user.
						if ("1000".equals(mPageObject.getCode())) {
							// UserInfoActivity reads these cache keys and clears them on logout.
							// login_status 2 marks the user as signed in, and qq_openid is emptied
							// for this password login.
							SpUtil.writeSpString(cacheSp, "uid", mUser.getUid());
							mUser.setStatus(2);
							SpUtil.writeSpString(cacheSp, "login_status", "2");
							SpUtil.writeSpString(cacheSp, "nick_name",
									mUser.getNick_name());
							SpUtil.writeSpString(cacheSp, "username", mUser.getUsername());
							SpUtil.writeSpString(cacheSp, "email", mUser.getEmail());
							SpUtil.writeSpString(cacheSp, "qq_openid", "");
							userDao.insertToUser(mUser);
							Intent loginIntent = new Intent(mContext,
									MainActivity.class);
							SpUtil.writeSpString(cacheSp, "iscallback", "true");
							// first_login and iscallback are set before MainActivity starts, and
							// finish() takes the login screen off the back stack.
							SpUtil.writeSpBoolean(cacheSp, "first_login", true);
							startActivity(loginIntent);
							finish();
						} else {
							login_error_mess.setText(mUser.getMsg());
						}
					}
				}

			}

			@Override
			public void onError(MError msg) {
				hideProgressLoading();
				// Service errors get the same generic failure text as an empty response.
				login_error_mess.setText("登录失败，请重试！");
			}
		});

	}
	
	@Override
	protected void onStart() {
		Logger.d("-->onStart");
		super.onStart();
	}

}

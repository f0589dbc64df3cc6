/*
 * Two-step sign-up: onClickEvent validates the form, register sends the account with an MD5-hashed
 * password, and on a "1000" reply userlogin logs in with the same hash. A successful login writes
 * the user's fields to the "cache" preferences and the local user table, then opens MainActivity.
 * Errors from either step appear in login_error_mess.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 注册：帐号、密码、昵称；注册成功后以该帐号登录
 */
public class RegisterActivity extends BaseActivity {
	private TextView reg_back, reg_next, login_error_mess;
	private EditText reg_name_value, reg_pwd_value, reg_repwd_value, reg_nick_name_value;
	private UserService userService;
	private UserDao userDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		reg_back = (TextView) findViewById(R.id.reg_back);
		reg_next = (TextView) findViewById(R.id.reg_next);
		login_error_mess = (TextView) findViewById(R.id.login_error_mess);
		reg_name_value = (EditText) findViewById(R.id.reg_name_value);
		reg_pwd_value = (EditText) findViewById(R.id.reg_pwd_value);
		reg_repwd_value = (EditText) findViewById(R.id.reg_repwd_value);
		reg_nick_name_value = (EditText) findViewById(R.id.reg_nick_name_value);
	}

	@Override
	protected void setListener() {
		reg_back.setOnClickListener(this);
		reg_next.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			// Back reopens LoginActivity rather than just finishing.
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			break;
		case R.id.reg_next:
			String username = reg_name_value.getText().toString().trim();
			// The password is not trimmed, so spaces count, while the username and nickname are
			// trimmed.
			String pwd = reg_pwd_value.getText().toString();
			String nickname = reg_nick_name_value.getText().toString().trim();
			// Checks run in order and only the first failure is shown; for example an empty
			// username together with mismatched passwords reports just the username.
			if ("".equals(username)) {
				login_error_mess.setText("用户名不能为空");
			} else if ("".equals(pwd)) {
				login_error_mess.setText("密码不能为空");
			} else if (!pwd.equals(reg_repwd_value.getText().toString())) {
				login_error_mess.setText("两次输入的密码不一致");
			} else if ("".equals(nickname)) {
				login_error_mess.setText("昵称不能为空");
			} else {
				login_error_mess.setText("");
				// getBytes uses the platform default charset; the MD5 result, not the plain
				// password, is what both register and login receive.
				register(username, new MD5().getMD5(pwd.getBytes()), nickname);
			}
			break;
		}
	}

	private void register(final String username, final String pwd, String nickname) {
		// The dialog stays up through both calls; it is hidden on register failure or in
		// userlogin's callbacks.
		showProgressLoading("注册中", false);
		userService.regUserInfo(username, pwd, nickname, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				Logger.d("regUserInfo:" + obj);
				// A null reply, or one with no data, just hides the dialog without a message.
				if (obj != null && ((MCommon) obj).getData() != null) {
					MCommon mPageObject = (MCommon) obj;
					if ("1000".equals(mPageObject.getCode())) {
						// The return skips hiding the dialog, so it keeps covering the login call
						// that follows.
						userlogin(username, pwd);
						return;
					}
					login_error_mess.setText(mPageObject.getData().getMsg());
				}
				hideProgressLoading();
			}

			@Override
			public void onError(MError error) {
				hideProgressLoading();
				login_error_mess.setText("注册失败，请重试！");
			}
		});
	}

	/** Logs the new account in and stores the login state as the login screens do. */
	private void userlogin(String username, String pwd) {
		userService.findPhoneLogin(username, pwd, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				hideProgressLoading();
				if (obj != null && ((MCommon) obj).getData() != null) {
					MCommon mPageObject = (MCommon) obj;
					MUser mUser = mPageObject.getData();
					if ("1000".equals(mPageObject.getCode())) {
						// The uid and profile fields go to the cache, login_status is set to "2"
						// and qq_openid is cleared, before the user row is inserted locally.
						SpUtil.writeSpString(cacheSp, "uid", mUser.getUid());
						mUser.setStatus(2);
						SpUtil.writeSpString(cacheSp, "login_status", "2");
						SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
						SpUtil.writeSpString(cacheSp, "username", mUser.getUsername());
						SpUtil.writeSpString(cacheSp, "email", mUser.getEmail());
						SpUtil.writeSpString(cacheSp, "qq_openid", "");
						userDao.insertToUser(mUser);
						SpUtil.writeSpString(cacheSp, "iscallback", "true");
						SpUtil.writeSpBoolean(cacheSp, "first_login", true);
						startActivity(new Intent(mContext, MainActivity.class));
						finish();
					} else {
						// A failed login shows the server's message taken from the user data.
						login_error_mess.setText(mUser.getMsg());
					}
				}
			}

			@Override
			public void onError(MError error) {
				// Registration has already succeeded by this point, so only the login is reported
				// as failed.
				hideProgressLoading();
				login_error_mess.setText("登录失败，请重试！");
			}
		});
	}
}

/*
 * Runs the sign-in screen, offering an account-and-password login checked by the server and a QQ
 * SDK login that is then matched to a server account. Clicks arrive in onClickEvent; the password
 * path calls userlogin, which sends the username and the getMD5 output of the password to
 * UserService and, on code "1000", stores the user in shared preferences and UserDao before
 * closing. The QQ path starts in onClickLogin, whose listener calls updateUserInfo once the SDK
 * completes; the fetched profile goes through mHandler to findQQLogin and is stored the same way.
 * The static mQQAuth created in onStart carries the session across these steps.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.neusoft.xbnote.util.Util;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class SLoginActivity extends BaseActivity {
	private EditText account_edittxt;
	private EditText pwd_edittxt;
	private Button login_btn;
	private Button login_register_btn;
	private Button login_qq;
	private TextView login_rest_password;// 忘记密码

	private UserService mUserService;
	private UserDao userDao;
	/**
	 * Static, so one QQAuth instance is shared by every instance of this screen and outlives the
	 * activity; onStart only replaces it when it is missing or its session is no longer valid.
	 */
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	private String mAppid;
	/**
	 * Set in mHandler from the QQ token and reused both for the server lookup and for the cached
	 * "qq_openid" value.
	 */
	private String qq_OpenId;
	private String nick_name;

	/**
	 * Creates the service and DAO here, so they exist before any click handler or callback uses
	 * them.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
		mUserService = new UserService(mContext);
		userDao = new UserDao(mContext);

	}

	@Override
	protected void findViewById() {
		account_edittxt = (EditText) findViewById(R.id.account_edittxt);
		pwd_edittxt = (EditText) findViewById(R.id.pwd_edittxt);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_register_btn = (Button) findViewById(R.id.login_register_btn);
		login_qq = (Button) findViewById(R.id.login_qq);
		login_rest_password = (TextView) findViewById(R.id.login_rest_password);
	}

	@Override
	protected void setListener() {
		login_btn.setOnClickListener(this);
		login_register_btn.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_rest_password.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		Logger.d("-->onStart");
		// A still-valid session keeps the existing mQQAuth and mTencent, so reopening the screen
		// does not rebuild the SDK objects.
		if (mQQAuth == null || !mQQAuth.isSessionValid()) {
			Context ctxContext = getApplicationContext();
			mAppid = mContext.getResources().getString(R.string.QQ_APP_ID);
			mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
			mTencent = Tencent.createInstance(mAppid, this);

		}
		super.onStart();
	}

	@Override
	public void onClickEvent(View view) {
		int _id = view.getId();
		switch (_id) {
		case R.id.login_btn:
			String username = account_edittxt.getText().toString();
			String password = pwd_edittxt.getText().toString();
			// Both fields are checked before any network call; the first empty one shows its toast
			// and stops, so the password message appears only once the username is filled in.
			if (StringUtil.isEmpty(username)) {
				Toast.makeText(mContext, "用户名不能为空~", Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(mContext, "密码不能为空~", Toast.LENGTH_LONG).show();
				return;
			}
			userlogin(username, password);

			break;
		case R.id.login_rest_password:
			Intent intent = new Intent(mContext, SFindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_register_btn:
			Intent intent_register = new Intent(mContext, SRegisterActivity.class);
			startActivity(intent_register);
			// Registration closes this screen, while the forgot-password screen above leaves it on
			// the back stack.
			finish();
			break;
		case R.id.login_qq:
			// The progress dialog opened here is hidden by BaseUiListener on completion, error or
			// cancel.
			showProgressLoading("登陆中", false);
			onClickLogin();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {

	}

	// 调用SDK里面的进行QQ登陆
	private void onClickLogin() {
		// Only an invalid session starts the SDK login; a valid one is logged out first and the
		// method calls itself, relying on logout leaving the session invalid so the second call
		// takes this branch.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};

			if (mTencent == null) {
				mTencent = Tencent.createInstance(mAppid, mContext);
			}
			// mTencent can still be null if onStart skipped creation because the static session
			// was valid, so it is rebuilt here from mAppid.
			if (mTencent != null) {
				// 登录
				mTencent.loginWithOEM(this, "all", listener, "10000144", "10000144", "xxxx");
			}
		} else {
			// 登出，再重新登录
			mQQAuth.logout(this);
			onClickLogin();
		}
	}

	// 获得第三方QQ登陆后返回的信息
	private void updateUserInfo() {
		hideProgressLoading();
		// The profile is requested only with a valid session; otherwise the method just hides the
		// progress dialog and nothing further happens.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {

					// The SDK response is handed to mHandler with what = 0, so the server lookup
					// and the UI work run in handleMessage rather than inside the SDK listener.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
				}

			};

			UserInfo mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Handles only what = 0; the response must be a JSONObject, and a missing "nickname" key
	 * throws JSONException, which is printed and ends the QQ flow with no server call.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				try {
					qq_OpenId = mQQAuth.getQQToken().getOpenId();
					nick_name = response.getString("nickname");

					mUserService.findQQLogin(qq_OpenId, nick_name, new IDataCallback() {
						@Override
						public void onSuccess(Object dataList, boolean pageable) {
							Logger.d("findQQlogin:" + dataList);
							if (null != dataList) {
								MCommon mPageObject = (MCommon) dataList;
								Logger.d(mPageObject.getCode() + "----------------" + mPageObject.getData());
								// A response is accepted only with non-null data and a code of
								// "1000", empty or null; any other code leaves the screen open
								// with nothing saved.
								if (mPageObject.getData() != null && ("1000".equals(mPageObject.getCode())
										|| "".equals(mPageObject.getCode()) || mPageObject.getCode() == null)) {
									Gson _gson = new Gson();
									MUser _user = mPageObject.getData();
									Logger.d("mUser uid:" + _user.getNick_name());
									SpUtil.writeSpString(cacheSp, "uid", _user.getUid());
									_user.setStatus(2);
									SpUtil.writeSpString(cacheSp, "login_status", "2");
									SpUtil.writeSpString(cacheSp, "nick_name", _user.getNick_name());
									SpUtil.writeSpString(cacheSp, "qq_openid", qq_OpenId);
									// The user row is inserted with the open id before branching,
									// so both the existing-account and new-account paths find it
									// locally.
									userDao.insertQQToUser(_user, qq_OpenId);
									// Code "1000" is an account already known to the server:
									// status becomes "2" and the screen closes; the email is
									// cached only when a school name is present.
									if ("1000".equals(mPageObject.getCode())) {
										userDao.updateStatusByUid(_user.getUid(), "2");
										if (_user != null
												&& (_user.getSchool_name() == null || "".equals(_user.getSchool_name()))) {
											SpUtil.writeSpBoolean(cacheSp, "first_login", true);// 是否完善信息
											finish();
										} else {
											SpUtil.writeSpString(cacheSp, "email", _user.getEmail());
											SpUtil.writeSpBoolean(cacheSp, "first_login", true);
											finish();
										}
									} else if ("".equals(mPageObject.getCode()) || mPageObject.getCode() == null) {
										SpUtil.writeSpString(cacheSp, "email", _user.getEmail());
										SpUtil.writeSpBoolean(cacheSp, "first_login", true);
										userDao.updateStatusByUid(_user.getUid(), "2");
										Intent intent = new Intent(mContext, LoginExpActivity.class);
										intent.putExtra("flowtype", "0");
										startActivity(intent);
										finish();
									}
								}
							}
						}

						@Override
						public void onError(MError error) {

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	// 登陆界面返回
	private class BaseUiListener implements IUiListener {

		/**
		 * The SDK calls this on success; the toast shows first, then doComplete, which the
		 * listener in onClickLogin overrides to fetch the profile.
		 */
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SLoginActivity.this, "登录成功");
			doComplete((JSONObject) response);
			hideProgressLoading();
		}

		protected void doComplete(JSONObject values) {
			hideProgressLoading();

		}

		@Override
		public void onError(UiError e) {
			hideProgressLoading();
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			hideProgressLoading();
			Util.dismissDialog();
		}

	}

	// 连接服务器校验登陆验证
	public void userlogin(String username, String password) {
		showProgressLoading("登录中", false);

		MD5 md5 = new com.neusoft.xbnote.util.MD5();
		// The server receives the getMD5 result of the password bytes, never the typed text.
		String pwd = md5.getMD5(password.getBytes());

		mUserService.findPhoneLogin(username, pwd, new IDataCallback() {
			@Override
			public void onSuccess(Object dataList, boolean pageable) {
				Logger.d("findUserLogin:" + dataList);
				// Null result or null data shows the failure toast; when the result is non-null
				// but data is null, the block below then does nothing more.
				if (null == dataList || ((MCommon) dataList).getData() == null) {
					hideProgressLoading();
					Toast.makeText(mContext, "登录失败，请重试！", Toast.LENGTH_LONG).show();
				}
				if (null != dataList) {
					MCommon mPageObject = (MCommon) dataList;

					if (mPageObject.getData() != null) {
						Gson _gson = new Gson();
						MUser _user = mPageObject.getData();
						Logger.d("mUser uid:" + _user.getUid());
						hideProgressLoading();
						// Only code "1000" counts as success; any other code keeps the screen open
						// and shows the message the server put in the user object.
						if ("1000".equals(mPageObject.getCode())) {
							SpUtil.writeSpString(cacheSp, "uid", _user.getUid());
							_user.setStatus(2);
							SpUtil.writeSpString(cacheSp, "login_status", "2");
							SpUtil.writeSpString(cacheSp, "nick_name", _user.getNick_name());
							SpUtil.writeSpString(cacheSp, "username", _user.getUsername());
							SpUtil.writeSpString(cacheSp, "email", _user.getEmail());
							// Clears any open id left by an earlier QQ login, so the cache
							// reflects an account login.
							SpUtil.writeSpString(cacheSp, "qq_openid", "");
							userDao.insertToUser(_user);
							SpUtil.writeSpString(cacheSp, "iscallback", "true");
							SpUtil.writeSpBoolean(cacheSp, "first_login", true);
							finish();
						} else {
							Toast.makeText(mContext, _user.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			// Network or service errors hide the dialog and show the same failure toast as an
			// empty result.
			@Override
			public void onError(MError error) {
				hideProgressLoading();
				Toast.makeText(mContext, "登录失败，请重试！", Toast.LENGTH_LONG).show();
			}
		});
	}

}

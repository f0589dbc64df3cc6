/*
 * Login entry screen offering QQ login, phone login, registration and back. The QQ path is a chain
 * of callbacks: onStart creates the QQ auth objects when there is no valid session, and a tap on
 * qq_login shows progress and calls onClickLogin. Its listener's doComplete calls updateUserInfo,
 * whose profile result is posted to mHandler, and handleMessage sends the open id and nickname to
 * UserService.findQQLogin. The server's result code then decides what goes into cacheSp and the
 * local user table and which screen opens. mQQAuth is static, so one session is shared by all
 * instances and by ready().
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.Util;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private TextView login_back ,login_register;
	private TextView login_title;
	private TextView qq_login, user_login;// 手机登陆
	private RelativeLayout login_top_menu;
	private InputMethodManager inputManager;
	private LinearLayout login_error_mess_ll;
	private TextView login_error_mess;

	private boolean pwdDisplayFlg = false;
	private String nick_name;
	private Tencent mTencent;
	private String mAppid;
	/**
	 * Set in handleMessage just before findQQLogin and reused inside its callback.
	 */
	private String qq_OpenId;
	/**
	 * Static, so it outlives the activity; onStart rebuilds it only when it is null or its session
	 * is invalid.
	 */
	public static QQAuth mQQAuth;
	private UserService userService;
	private UserDao userDao;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
		login_back = (TextView) findViewById(R.id.login_back);
		login_title = (TextView) findViewById(R.id.login_title);
		inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		login_error_mess_ll = (LinearLayout) findViewById(R.id.login_error_mess_ll);
		login_error_mess = (TextView) findViewById(R.id.login_error_mess);
		login_error_mess.setText("");
		qq_login = (TextView) findViewById(R.id.qq_login);
		user_login = (TextView) findViewById(R.id.user_login);
		login_register = (TextView) findViewById(R.id.login_register);
		
		hideProgressLoading();
	}

	protected void setListener() {
		login_back.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		user_login.setOnClickListener(this);
		login_register.setOnClickListener(this);
	}
	
	
	@Override
	public void onClickEvent(View normalView) {

		switch (normalView.getId()) {
		case R.id.login_back:
			finish();
			inputManager.hideSoftInputFromWindow(login_back.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.qq_login:
			Logger.e("----------2qq_login-------------"+mQQAuth);
			// The loading dialog stays up until a QQ listener callback or updateUserInfo hides it.
			showProgressLoading("登陆中", false);
			onClickLogin();
			inputManager.hideSoftInputFromWindow(qq_login.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.user_login:
			Logger.d("----------2-------------"+mQQAuth);
			// Phone login and registration each open their screen and finish this one; the
			// keyboard is hidden after every action.
			Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
			startActivity(loginIntent);
			finish();
			inputManager.hideSoftInputFromWindow(qq_login.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.login_register:
			Intent Intentre = new Intent(mContext, RegisterActivity.class);
			startActivity(Intentre);
			finish();
			inputManager.hideSoftInputFromWindow(login_register.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}

	}

	@Override
	protected void processLogic() {
	}
	
	
	/**
	 * 手机用户登录
	 * @param userName
	 * @param userPwd
	 */
	public void userlogin(String userName, String userPwd) {
		// Code "1000" opens MainActivity and closes this screen, and "1010" shows the server's
		// message with a retry hint. Any other code, a null obj or null data leaves the screen
		// unchanged, and a failed request shows a generic failure text.
		userService.findPhoneLogin(userName, userPwd,	new IDataCallback() {
		// 登录成功后的回调信息
		@Override
		public void onSuccess(Object obj, boolean paramBoolean) {
			Logger.d("findPhoneLogin:"+obj);
		if (obj != null) {
			MCommon  mPageObject = (MCommon)obj;
			if (mPageObject.getData() != null) {
			MUser   mUser  =  mPageObject.getData();
			Logger.d("mUser uid:"+ mUser.getMsg());
			if ("1000".equals(mPageObject.getCode())) {
					Intent Intent = new Intent(mContext, MainActivity.class);
					startActivity(Intent);
					finish();
			}else if ("1010".equals(mPageObject.getCode())) {
				login_error_mess.setText(mUser.getMsg() + "，请重新输入");
			} 
		  }
		 }
	   }
		@Override
		public void onError(MError error) {
			login_error_mess.setText("登录失败，请重试！");
		}
	});
	}
	
	@Override
	protected void onStart() {
		Logger.d("-->onStart");
		// Both objects are built from the QQ_APP_ID resource when there is no usable session, so
		// onClickLogin can call mQQAuth afterwards; a valid session keeps the existing objects.
		if (mQQAuth == null|| !mQQAuth.isSessionValid()) {
			Context ctxContext = this.getApplicationContext();
			mAppid = mContext.getResources().getString(R.string.QQ_APP_ID);
			mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
			mTencent = Tencent.createInstance(mAppid, this);//初始化API对象mTencent
		}
		super.onStart();
	}
	
    /**
     * True only when the shared session is valid and its token has an open id; false before any
     * QQAuth exists.
     */
    public static boolean ready(Context context) {
        if (mQQAuth == null) {				
            return false;
        } 
        return mQQAuth.isSessionValid() 
            && mQQAuth.getQQToken().getOpenId() != null;
    }
    
    // 开始调用qq去申请权限
    private void onClickLogin() {
        // Without a session the QQ login screen is started; with one, the session is logged out
        // and a new login is started the same way.
        if (!mQQAuth.isSessionValid()) {
        	//@说明：使用doComplete方法完成IUiListner方法定制
            IUiListener listener = new BaseUiListener() {
                // On a successful login this fetches the QQ profile instead of only hiding
                // progress.
                @Override  
                protected void doComplete(JSONObject values) {
                   updateUserInfo();//调用获取用户信息的方法  
                }
            };
            
            // mTencent can be null when onStart found a valid session and skipped creating it, so
            // it is created here.
            if (mTencent == null) {
				mTencent = Tencent.createInstance(mAppid, this);
			}
            if (mTencent != null) {
            	mTencent.loginWithOEM(this, "all", listener, "YOUR_APP_ID","YOUR_APP_ID", "xxxx");
			}
        } else {
            mQQAuth.logout(this);//注销
            onClickLogin();
        }
    }

    private void updateUserInfo() {
    	// Progress is hidden before the profile request; nothing is shown again until the server
    	// login answers.
    	hideProgressLoading();
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {	
                @Override
                public void onError(UiError e) {
                }
                
                @Override
                public void onComplete(final Object response) {
                    // The profile is handed to mHandler with what 0, so the server login and view
                    // updates run in handleMessage.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                }
            };
            UserInfo info = new UserInfo(this, mQQAuth.getQQToken()); //调用Info类获取用户信息
            info.getUserInfo(listener);
        } 
    }

    /**
     * 自定义监听类
     *
     */
    private class BaseUiListener implements IUiListener {
        @Override 
        public void onComplete(Object response) {
        	Util.toastMessage(LoginActivity.this, "登录成功");
            doComplete((JSONObject)response);
            hideProgressLoading();
        }
        /**
         * The default completion only hides progress; the listener in onClickLogin overrides it.
         */
        protected void doComplete(JSONObject values) {
        	hideProgressLoading();
        }

        @Override
        public void onError(UiError e) {
        	// Failure and cancel both end the loading state and close Util's dialog.
        	hideProgressLoading();
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
        	hideProgressLoading();
            Util.dismissDialog();
        }
    }
	
    /**
     * Created as a field while the activity is constructed on the main thread, so it uses that
     * looper and handleMessage may touch views. Only what 0 is handled.
     */
    Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 0) {
    			JSONObject response = (JSONObject)msg.obj;
    			try {
					// A missing "nickname" key throws JSONException, which is printed and stops
					// this login attempt.
					qq_OpenId = mQQAuth.getQQToken().getOpenId();
					nick_name = response.getString("nickname");
					userService.findQQLogin(qq_OpenId, nick_name,	new IDataCallback() {
					// 登录成功后的回调信息
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						Logger.d("findQQlogin:"+obj);	
						if (obj != null) {
							MCommon  mPageObject = (MCommon)obj;
							Logger.d(mPageObject.getCode()+"----------------"+mPageObject.getData());
							if (mPageObject.getData() != null) {
								Gson gson = new Gson();		
								MUser  mUser  =  mPageObject.getData();
								Logger.d("mUser uid:"+ mUser.getNick_name());
								// uid, login status 2, nickname and open id are saved only when
								// the code is "1000" or empty, the codes that go on to log in.
								if ("1000".equals(mPageObject.getCode()) || "".equals(mPageObject.getCode()) || mPageObject.getCode() == null) {
									SpUtil.writeSpString(cacheSp, "uid", mUser.getUid());
									mUser.setStatus(2);
									SpUtil.writeSpString(cacheSp, "login_status", "2");
									SpUtil.writeSpString(cacheSp, "nick_name",mUser.getNick_name());
									SpUtil.writeSpString(cacheSp, "qq_openid", qq_OpenId);
									userDao.insertQQToUser(mUser,qq_OpenId);
								}
								
								// Code "1000" marks the local user as logged in with status "2".
								// An empty school name opens SupplementActivity with the open id,
								// nickname, uid and flowtype "1"; otherwise the email is saved and
								// LoginExpActivity opens with flowtype "0". first_login is set
								// true before either screen opens.
								if ("1000".equals(mPageObject.getCode())) {
									userDao.updateStatusByUid(mUser.getUid(), "2");
									if (mUser != null&&(mUser.getSchool_name()==null||"".equals(mUser.getSchool_name()))) {
										SpUtil.writeSpBoolean(cacheSp,"first_login",true);//安装之后第一次登录
										Intent Intent = new Intent(mContext,SupplementActivity.class);
										Intent.putExtra("openId",qq_OpenId);
										Intent.putExtra("nickname",mUser.getNick_name());
										Intent.putExtra("uid",mUser.getUid());
										Intent.putExtra("flowtype","1");
										startActivity(Intent);
										finish();
									  }else {//开启欢迎页
										  SpUtil.writeSpString(cacheSp, "email",mUser.getEmail());
										  SpUtil.writeSpBoolean(cacheSp,"first_login",true);//安装之后第一次登录
										  Intent Intent = new Intent(mContext,LoginExpActivity.class);
										  Intent.putExtra("nickname",mUser.getNick_name());
										  Intent.putExtra("uid",mUser.getUid());
										  Intent.putExtra("flowtype","0");
										  startActivity(Intent);
										  finish();
									 }
								}else if("".equals(mPageObject.getCode())||mPageObject.getCode()==null) {
									SpUtil.writeSpString(cacheSp, "email",mUser.getEmail());
									SpUtil.writeSpBoolean(cacheSp,"first_login",true);//安装之后第一次登录
									userDao.updateStatusByUid(mUser.getUid(), "2");
									Intent Intent = new Intent(mContext,LoginExpActivity.class);
									Intent.putExtra("flowtype","0");
									startActivity(Intent);
									finish();
								}else {
									// Any other code shows the server's message and keeps this
									// screen open; nothing was written to cacheSp for it.
									login_error_mess.setText(mUser.getMsg());
								}
							}	
						}
					}
					@Override
					public void onError(MError error) {
						login_error_mess.setText("登录失败，请重试！");
						
					}
					});
				
			}  catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		}
    	}

    };


}

/*
 * Finishes password recovery: the user enters a verification code and a new password. The new
 * password's MD5 digest is sent with the code and the "username" extra to UserService.updatePwd.
 * If the launching intent has an "email" extra the code goes straight to the server. Otherwise it
 * is first checked as an SMS code through SMSSDK, and the EventHandler built in processLogic calls
 * updatePwd once that check reports success. A successful update opens LoginExpActivity and closes
 * this screen.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.StringUtil;

public class SResetPasswordActivity extends BaseActivity {
	private Button go_back_btn,show_pwd_btn,rest_password_finsh_btn;
	private EditText pwd_edittxt,valid_code_edittxt;
	private UserService mUserService;
	/**
	 * Account identifier from the previous screen; on the SMS path it is also submitted as the
	 * phone number under country code "86".
	 */
	private String username;
	/**
	 * Built in processLogic, registered by the click handler just before each SMS submission and
	 * unregistered in onDestroy.
	 */
	EventHandler eh;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.rest_password_finsh);
		mUserService = new UserService(mContext);
		username = getIntent().getStringExtra("username");
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		show_pwd_btn = (Button) findViewById(R.id.show_pwd_btn);
		rest_password_finsh_btn = (Button)findViewById(R.id.rest_password_finsh_btn);
		pwd_edittxt = (EditText)findViewById(R.id.pwd_edittxt);
		valid_code_edittxt = (EditText) findViewById(R.id.valid_code_edittxt);

	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		show_pwd_btn.setOnClickListener(this);
		rest_password_finsh_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		int _id = v.getId();
		switch(_id){
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.rest_password_finsh_btn:
			String code = valid_code_edittxt.getText().toString();
			// The code is checked before the password, and the first empty field stops the click
			// with its own toast.
			if(StringUtil.isEmpty(code)){
				Toast.makeText(mContext, "请填写验证码~~", Toast.LENGTH_LONG).show();
				return;
			}
			if(StringUtil.isEmpty(pwd_edittxt.getText().toString())){
				Toast.makeText(mContext, "请填写密码~", Toast.LENGTH_LONG).show();
				return;
			}
			if(getIntent().hasExtra("email")){
				// 邮箱找回：邮件里的验证码交给服务器校验
				updatePwd(code);
			}else{
				// 手机找回：短信验证码先经SMSSDK校验；上一界面退出时注销了全部回调，这里重新注册
				SMSSDK.unregisterEventHandler(eh);
				// Unregistering first means only one registration of eh is in place when the code
				// is submitted, however many times the button is tapped.
				SMSSDK.registerEventHandler(eh);
				SMSSDK.submitVerificationCode("86", username, code);
			}
			break;
		}
	}

	@Override
	protected void processLogic() {
		SRegisterPasswordActivity.showWhilePressed(show_pwd_btn, pwd_edittxt);
		eh = new EventHandler()
		{
			@Override
			public void afterEvent(int event, int result, Object data)
			{
				/* -1  成功 */
				if (result == -1)
				{
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
					{
						// The code is read again from the field at this point rather than captured
						// at click time.
						updatePwd(valid_code_edittxt.getText().toString());
					}
				}
				else
				{
					// Any result other than -1 counts as failure, and data is cast to Throwable to
					// print its trace.
					Toast.makeText(mContext, "验证错误，请稍候再试~", Toast.LENGTH_LONG).show();
					((Throwable) data).printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops SMSSDK from delivering events to this activity once it is destroyed.
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}

	/** 设置新密码（MD5），成功后同FindPwdUpdateActivity进入LoginExpActivity */
	private void updatePwd(String code) {
		// Only the digest is sent to the service; getBytes uses the platform default charset.
		String pwd = new MD5().getMD5(pwd_edittxt.getText().toString().getBytes());
		mUserService.updatePwd(username, code, pwd, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean isFirstPage) {
				if (obj != null) {
					MCommon mPageObject = (MCommon) obj;
					if (mPageObject.getData() != null) {
						MUser mUser = mPageObject.getData();
						// Any code other than "1000" shows the server message carried on the
						// returned user and keeps the form open.
						if ("1000".equals(mPageObject.getCode())) {
							Intent intent = new Intent(mContext, LoginExpActivity.class);
							intent.putExtra("flowtype", "4");
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(mContext, mUser.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onError(MError error) {
				// Fields keep what was typed, so the user can retry without re-entering them.
				Toast.makeText(mContext, "请求失败，请重试！", Toast.LENGTH_LONG).show();
			}
		});
	}

}

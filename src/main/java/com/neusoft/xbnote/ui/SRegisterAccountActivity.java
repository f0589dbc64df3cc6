/*
 * First step of phone registration: takes a phone number and asks the SMS SDK to send a code to it
 * under country code 86. On the SDK's success callback it stores the trimmed number in the MUser
 * carried along and opens SRegisterCodeActivity with it. The SDK is set up in loadViewLayout, and
 * processLogic registers the handler that receives its callbacks. ready records that registration,
 * so the handler can be removed once the code is sent or when the screen is destroyed.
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
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.util.SDKUtil;
import com.neusoft.xbnote.util.StringUtil;

public class SRegisterAccountActivity extends BaseActivity
{
	private Button register_account_next, login_btn;
	private EditText phone_edittxt;
	EventHandler eh;
	/**
	 * True once eh has been registered with the SDK.
	 */
	private boolean ready;
	private MUser user;
	
	@Override protected void loadViewLayout()
	{
		setContentView(R.layout.register_account);
		user = (MUser) getIntent().getSerializableExtra("user");
		/* 初始化注册SDK */
		SDKUtil.initSMSSDK(this);
	}

	@Override protected void findViewById()
	{
		phone_edittxt = (EditText)findViewById(R.id.phone_edittxt);
		register_account_next = (Button)findViewById(R.id.register_account_next);
		login_btn = (Button)findViewById(R.id.login_btn);
	}

	@Override protected void setListener()
	{
		register_account_next.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			case R.id.register_account_next:
				String phone = this.phone_edittxt.getText().toString();
				// Only emptiness is checked here; the SDK receives the trimmed number.
				if(StringUtil.isEmpty(phone))
				{
					Toast.makeText(mContext, "手机号不能为空~~", Toast.LENGTH_LONG)
					.show();
					break;
				}
				// The outcome arrives later in eh.afterEvent, not as a return value.
				SMSSDK.getVerificationCode("86", phone.trim());
				break;
			case R.id.login_btn:
				startActivity(new Intent(mContext,SLoginActivity.class));
				finish();
				break;
		}
	}

	@Override protected void processLogic()
	{
		eh = new EventHandler() 
		{
			@Override
			public void afterEvent(int event, int result, Object data)
			{
				/* -1  成功 */
				if (result == -1) 
				{						
					// A submit success needs no action on this screen, since codes are entered on
					// the next one.
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
					{
						// 提交验证码成功
					} 
					else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
					{
						// 发送成功
						user.setMobile(phone_edittxt.getText().toString().trim());
						// The user object carries the number on to the code screen, which resends
						// and verifies against it.
						Intent intent = new Intent(mContext,SRegisterCodeActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						if (ready)
						{
							// 使用完EventHandler需注销
							SMSSDK.unregisterEventHandler(eh);
						}
						// Finishing this step means going back from the code screen does not
						// return here.
						finish();
					}
				} 
				else
				{
					((Throwable) data).printStackTrace();
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
		ready = true;
	}
	
	@Override
	protected void onDestroy()
	{
		// A step closed before its code was sent (back, or on to the login) stops listening too.
		if (ready)
		{
			SMSSDK.unregisterEventHandler(eh);
		}
		super.onDestroy();
	}
}

/*
 * Second step of phone registration: shows the number from the passed MUser, runs a 60-second
 * resend countdown and submits the entered code through the SMS SDK. Results come back through eh.
 * A submit success opens SRegisterPasswordActivity with the user, and a send success starts a
 * fresh countdown thread. Any failure shows a toast and unregisters eh. The countdown thread posts
 * each remaining second to _timerHandler, which updates resend_btn on the main thread and makes it
 * clickable again at the end.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.util.SDKUtil;
import com.neusoft.xbnote.util.StringUtil;

public class SRegisterCodeActivity extends BaseActivity
{
	EventHandler eh;
	private Button go_back_btn, resend_btn, register_code_next, login_btn;
	private EditText code_edittxt;
	private TextView send_phone_txt;
	private MUser user;
	private boolean ready;
	Handler _timerHandler = new Handler(new Handler.Callback()
	{
		@Override public boolean handleMessage(Message arg0)
		{
			// what carries the seconds left, from 60 down to 0, shown on the button; -1 marks the
			// end of the countdown.
			if(arg0.what == -1)
			{
				resend_btn.setText("重发");
				resend_btn.setClickable(true);
			}
			else
			{
				resend_btn.setText("重发" + "(" + arg0.what + ")");
			}
			return false;
		}
	});
	
	Runnable _countdown = new Runnable()
	{
		/* 60秒倒计时 */
		public void run()
		{
			// Sends 61 messages, 60 through 0, one second apart, so about 61 seconds pass before
			// -1 arrives.
			for(int i = 60;  i >= 0; i--)
			{
				_timerHandler.sendEmptyMessage(i);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			_timerHandler.sendEmptyMessage(-1);
			_timer.interrupt();
		}
	};
	/**
	 * Replaced by a new Thread on each send success, since a finished Thread cannot be started
	 * again.
	 */
	Thread _timer = new Thread(_countdown);
	
	@Override protected void loadViewLayout()
	{
		setContentView(R.layout.register_code_verification);
		user = (MUser) getIntent().getSerializableExtra("user");
	}

	@Override protected void findViewById()
	{
		go_back_btn = (Button)findViewById(R.id.go_back_btn);
		resend_btn = (Button)findViewById(R.id.resend_btn);
		register_code_next = (Button) findViewById(R.id.register_code_next);
		login_btn = (Button) findViewById(R.id.login_btn);
		send_phone_txt = (TextView)findViewById(R.id.send_phone_txt);
		code_edittxt = (EditText)findViewById(R.id.code_edittxt);
	}
	@Override protected void onDestroy()
	{
		if(ready)
		{
			// Removes every handler registered with the SDK, including any added again by resend
			// taps.
			SMSSDK.unregisterAllEventHandler();
		}
		super.onDestroy();
	}
	@Override protected void setListener()
	{
		go_back_btn.setOnClickListener(this);
		resend_btn.setOnClickListener(this);
		register_code_next.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			case R.id.resend_btn:
				
				/* 重新初始化SMSSDK并注册回调 */
				SDKUtil.initSMSSDK(mContext);
				// Registering eh again before asking for a new code lets it hear the result even
				// after a failure has unregistered it.
				SMSSDK.registerEventHandler(eh);
				
				SMSSDK.getVerificationCode("86", user.getMobile());
				break;
			case R.id.register_code_next:
				/* 确认发送 */
				String code = code_edittxt.getText().toString();
				if(StringUtil.isEmpty(code))
				{
					Toast.makeText(mContext, "请填写验证码~~", Toast.LENGTH_LONG).show();
					break;
				}

				// Success or failure arrives in eh, and the password screen opens only on success.
				SMSSDK.submitVerificationCode("86", user.getMobile(), code);
				break;
			case R.id.go_back_btn:
				finish();
				break;
			case R.id.login_btn:
				startActivity(new Intent(mContext,SLoginActivity.class));
				finish();
				break;
		}
	}

	@Override protected void processLogic()
	{
		// Resend stays blocked until the countdown sends -1.
		resend_btn.setClickable(false); //禁止重发
		send_phone_txt.setText("中国(+86) " + user.getMobile());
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
						/* 到注册密码界面 */
						Intent intent = new Intent(mContext,SRegisterPasswordActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						finish();
					} 
					else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
					{
						/* 已经发送 启动定时器 */
						_timer = new Thread(_countdown);
						_timer.start();
					}
				} 
				else
				{
					Toast.makeText(mContext, "验证错误，请稍候再试~", Toast.LENGTH_LONG).show();
					((Throwable) data).printStackTrace();
					SMSSDK.unregisterEventHandler(eh);
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
		ready = true;
		// The first countdown starts at once, because the previous screen already had the code
		// sent.
		_timer.start();
	}
}

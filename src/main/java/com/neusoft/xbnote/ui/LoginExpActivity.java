/*
 * Confirmation screen shown after login, registration, verification or a password change, with the
 * intent's flowtype choosing its title and message. In processLogic it runs the sign-in dialog
 * once when a uid is stored and first_login is set, then clears that flag.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.SpUtil;

/**   
 * 登录和注册的反馈成功页面
 * 
 */
public class LoginExpActivity extends BaseActivity {
	private TextView sucess_title,sucess_cancel,sucess_exp;
	private String flowtype;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_loginexp);
		// findViewById chooses the texts from this value.
		flowtype = getIntent().getStringExtra("flowtype");
	}

	@Override
	protected void findViewById() {
		sucess_title = (TextView) findViewById(R.id.sucess_title);
		sucess_cancel = (TextView) findViewById(R.id.sucess_cancel);
		sucess_exp = (TextView) findViewById(R.id.sucess_exp);
		
		// "1", "3", "4" and "0" each set a title and message; null or any other value keeps the
		// layout's own text.
		if ("1".equals(flowtype)) {
			sucess_title.setText("验证成功");
			sucess_exp.setText("验证成功");
		}else if("3".equals(flowtype)) {//注册
			sucess_title.setText("注册");
			sucess_exp.setText("注册成功");
		}else if("4".equals(flowtype)){//忘记密码
			sucess_title.setText("忘记密码");
			sucess_exp.setText("修改密码成功");
		}else if("0".equals(flowtype)){//普通登录
			sucess_title.setText("登录");
			sucess_exp.setText("登录成功");
		}
		
	}

	@Override
	protected void setListener() {
		sucess_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClickEvent(View normalView) {
		switch(normalView.getId()){
		case R.id.sucess_cancel:
			finish();
			break;
	    }	
	}

	@Override
	protected void processLogic() {
		String _uid = SpUtil.readSpString(cacheSp,"uid", "");
		boolean _fLogin = SpUtil.readSpBoolean(cacheSp, "first_login", false);
		// Example: LoginActivity writes a uid and first_login true, so the first visit calls
		// userSignIn and clears the flag, and later visits skip it until a login sets the flag
		// again.
		if (_uid != null && !"".equals(_uid)&&_fLogin) {
			DialogUtil.userSignIn(mContext, _uid, cacheSp,new UserService(mContext));
			SpUtil.writeSpBoolean(cacheSp,"first_login",false);
		}
	}

	
}

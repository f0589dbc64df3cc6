/*
 * Changes the password of the account given by the "uid" extra. On submit, regValid checks the new
 * password and its repeat. Both the new and old passwords are then MD5-hashed and sent through
 * UserService.modifyPwd. The callback either opens LoginExpActivity with flowtype "4" and closes
 * this screen when the code is "1000", or shows the server's message or a fixed retry message in
 * login_error_mess. Only the latest failed check or response message is visible at a time.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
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

/**
 * 修改密码页面
 */
public class UpdatePwdActivity extends BaseActivity {
	private EditText find_pwd_value;
	private EditText find_repwd_value;
	private EditText old_pwd_value;
	private RelativeLayout login_top_menu;
	private TextView login_title;
	private TextView login_name;
	private TextView login_back;
	private TextView update_pwd;
	// 密码输入错误提示信息
	private LinearLayout login_error_mess_ll;
	private TextView login_error_mess;
	private InputMethodManager inputManager;
	private UserService userService;
	private UserDao userDao;
	/**
	 * Identifies the account to modify. It is read from the "uid" extra and passed unchanged to
	 * modifyPwd.
	 */
	private String uid;
	//密码显示标识
	private boolean pwdDisplayFlg = false;
	
	private String email;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_updatepwd);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		email = intent.getStringExtra("email");
	}

	@Override
	protected void findViewById() {
		// 头部栏内容
		login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
		login_back = (TextView) findViewById(R.id.login_back);
		login_title = (TextView) findViewById(R.id.login_title);
		
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		find_pwd_value = (EditText) findViewById(R.id.find_pwd_value);
		find_repwd_value = (EditText) findViewById(R.id.find_repwd_value);
		old_pwd_value = (EditText) findViewById(R.id.old_pwd_value);
		update_pwd = (TextView) findViewById(R.id.update_pwd);

		// 错误提示信息
		login_error_mess_ll = (LinearLayout) findViewById(R.id.login_error_mess_ll);
		login_error_mess = (TextView) findViewById(R.id.login_error_mess);
		login_error_mess.setText("");

	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		find_pwd_value.setOnClickListener(this);
		find_repwd_value.setOnClickListener(this);
		update_pwd.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View obj) {
		switch (obj.getId()) {
		case R.id.login_back:
			finish();
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden after finish()
			// using the back view's window token.
			inputManager.hideSoftInputFromWindow(login_back
					.getWindowToken(), 2);
			break;
		case R.id.find_pwd_value:
			//弹出软键盘
			WindowManager.LayoutParams params = getWindow().getAttributes();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.find_repwd_value:
			//弹出软键盘
			WindowManager.LayoutParams login_params = getWindow().getAttributes();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			login_params.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.update_pwd:
			String pwd = find_pwd_value.getText().toString();
			String repwd = find_repwd_value.getText().toString();
			String oldpwd = old_pwd_value.getText().toString();
			// Only the new password is validated. The old one is hashed and sent as typed, even
			// when it is empty.
			boolean flag = regValid(pwd,repwd);
			if(flag){
				MD5 md5 = new MD5();
				// Both values are hashed from getBytes() in the platform default charset, so only
				// digests reach modifyPwd.
				pwd = md5.getMD5(pwd.getBytes());
				oldpwd = md5.getMD5(oldpwd.getBytes());
				updatePwd(oldpwd,pwd,uid);
			}
			// Runs whether or not validation passed, so an error message stays visible while the
			// keyboard closes.
			inputManager.hideSoftInputFromWindow(update_pwd.getWindowToken(), 2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void processLogic() {

	}
	public boolean regValid(String pwd,String repwd){
		boolean rFlg = false;
		
		//1、密码长度：不能为空
		//密码长度:6~16
		//密码与重复密码不一致时
		if(pwd == null || "".equals(pwd)){
			login_error_mess.setText("密码不能为空");
		}else if(pwd.length() > 16 || pwd.length() < 6){
			login_error_mess.setText("密码长度必须是6-16位");
		}else if(repwd == null || "".equals(repwd)){
			login_error_mess.setText("重复密码不能为空");
		}else if(!repwd.equals(pwd)){
			login_error_mess.setText("密码与重复密码不一致");
		}else{
			rFlg = true;
		}
		
		// True only when every check passed. On success the error label keeps whatever text it had
		// before.
		return rFlg;
	}
	/**
	 * 修改密码
	 * @param oldpwd
	 * @param pwd
	 * @param uid
	 */
	public void updatePwd(String oldpwd,String pwd,	String uid){
		userService.modifyPwd(uid, oldpwd, pwd, new IDataCallback(){

			@Override
			public void onSuccess(Object obj, boolean flag) {
				Logger.d("findPwd:"+obj);
				// A null response, or one whose data is null, leaves the screen unchanged with no
				// message.
				if(obj != null){
					MCommon pageObject =(MCommon)obj;
					if(pageObject.getData() != null){
						Gson gson = new Gson();
						MUser mUser = pageObject.getData();
						Logger.d("mUser uid:"+mUser.getMsg());
						String code = pageObject.getCode();
						// "1000" is the only code treated as success. Any other code shows the
						// message carried in the returned MUser.
						if("1000".equals(code)){
							Intent intent = new Intent(mContext,LoginExpActivity.class);
							intent.putExtra("flowtype", "4");
							startActivity(intent);
							finish();
						}else{
							login_error_mess.setText(mUser.getMsg());
						}
					}
				}
			}

			@Override
			public void onError(MError e) {
				// Service or network failures show a fixed retry prompt, and the entered fields
				// are kept.
				login_error_mess.setText("请求失败，请重试！");
			}
			
		});
	
	}
	
	
	@Override
	protected void onStart() {
		Logger.d("-->onStart");
		super.onStart();
	}
	

}

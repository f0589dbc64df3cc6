/*
 * Collects a school name, a mailbox account and a province/city, and sends them to the server as a
 * profile supplement. loadViewLayout sets the layout and creates the services, findViewById binds
 * the views, and setListener routes every tap to onClickEvent. On "next", regValid checks the
 * three fields, and only if all three pass does userService.fix_school run. The server's reply
 * text, or a fixed retry message on error, is written into login_error_mess, the same view
 * regValid uses for validation messages.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MMsg;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;

/**
 * 补充学校信息
 *
 */
public class SchoolAddActivity extends BaseActivity {
	// 返回；标题；说明；下一步；登录提示信息
	private TextView reg_back, reg_title,reg_exp, reg_next,
			 login_error_mess;
	// 输入键盘管理器
	private InputMethodManager inputManager;
	// 密码显示隐藏标志
	private boolean pwdDisplayFlg = false;
	// 学校名称，信箱账号，省市
	private EditText reg_school_value, reg_email_name_value,
			reg_city_value;

	/**
	 * Sends the supplement request from onClickEvent; created from mContext in loadViewLayout.
	 */
	private UserService userService;
	private UserDao userDao;

	@Override
	protected void loadViewLayout() {
		// The layout has to be set here, before findViewById runs its lookups, or every view
		// lookup would come back null.
		setContentView(R.layout.activity_add_school);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		reg_back = (TextView) findViewById(R.id.reg_back);
		reg_title = (TextView) findViewById(R.id.reg_title);

		// Used only to hide the soft keyboard after the back or next tap.
		inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 学校名称，信箱账号，省市
		reg_school_value = (EditText) findViewById(R.id.reg_school_value);
		reg_email_name_value = (EditText) findViewById(R.id.reg_email_name_value);
		reg_city_value = (EditText) findViewById(R.id.reg_city_value);
		// 下一步，提示
		reg_next = (TextView) findViewById(R.id.reg_next);
		login_error_mess = (TextView) findViewById(R.id.login_error_mess);
	}

	@Override
	protected void setListener() {
		// The three input fields get click listeners too, so tapping one reaches onClickEvent and
		// forces the keyboard visible.
		reg_back.setOnClickListener(this);
		reg_school_value.setOnClickListener(this);
		reg_email_name_value.setOnClickListener(this);
		reg_city_value.setOnClickListener(this);
		reg_next.setOnClickListener(this);
	}

	

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			finish();
			// finish() does not end this method, so the keyboard is still hidden using the back
			// view's window token.
			inputManager.hideSoftInputFromWindow(reg_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.reg_school_value:
			// Sets the window's soft input mode so the keyboard shows for this field; the two
			// cases below do the same for the other fields.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.reg_email_name_value:
			WindowManager.LayoutParams params1 = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params1.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.reg_city_value:
			WindowManager.LayoutParams params6 = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params6.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.reg_next:
			//验证输入信息
			boolean flag = regValid(
					reg_school_value.getText().toString(),
					reg_email_name_value.getText().toString(),
					reg_city_value.getText().toString()
					);
			// If any field is empty, regValid has already written the reason and no request is
			// sent.
			if (flag) {
				showProgressLoading("补充中", false);
				userService.fix_school(
						reg_school_value.getText().toString(),
						reg_email_name_value.getText().toString(),
						reg_city_value.getText().toString(),
						new IDataCallback() {
							
							@Override
							public void onSuccess(Object obj, boolean paramBoolean) {
								Logger.d("fix_school:" + obj);
								hideProgressLoading();
								if (obj != null) {
									Gson gson = new Gson();
									// The reply is parsed as MMsg JSON from obj.toString(); the
									// "1000" branch and the other branch both show getData(), so
									// the user sees the server text either way.
									MMsg mMsg =gson.fromJson(obj.toString(), MMsg.class);
								
									Logger.d(mMsg.getCode() + "===" + mMsg.getData());
									if ("1000".equals(mMsg.getCode())) {
										login_error_mess.setText(mMsg.getData());
									}else{
										login_error_mess.setText(mMsg.getData());
									}
								}
							}
							
							@Override
							public void onError(MError mError) {
								// Any request error shows this fixed text instead of a server
								// message.
								login_error_mess.setText("补充失败，请重试！");
								hideProgressLoading();
							}
						});
				
			}
			// Runs whether or not validation passed, so the keyboard closes even when an error
			// message is shown.
			inputManager.hideSoftInputFromWindow(reg_next.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	protected void processLogic() {

	}
	
	/**
	 * 
	 * @param reg_school 学校名称
	 * @param reg_email_name 信箱账号
	 * @param reg_city 省市
	 * @return 验证是否通过
	 */
	public boolean regValid(String reg_school, String reg_email_name,
			String reg_city) {
		// Checks the fields in order and stops at the first empty one: with school "" and email
		// "", only the school message appears. Values are not trimmed, so a school name of "  "
		// passes.
		boolean flag = false;
		if (reg_school == null || "".equals(reg_school)) {
			login_error_mess.setText("学校名称不能为空");
		} else if (reg_email_name == null || "".equals(reg_email_name)) {
			login_error_mess.setText("email不能为空");			
		}  else if (reg_city == null || "".equals(reg_city)) {
			login_error_mess.setText("省市不能为空");
		} else{
			flag = true;
		} 
		return flag;
	}
}

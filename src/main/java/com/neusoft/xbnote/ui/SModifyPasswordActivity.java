/*
 * Lets a signed-in user change their password. A confirm click reads the old and new password
 * fields. regValid checks them and writes the first problem it finds into error_txt. modifyPwd
 * hashes both values with MD5 and sends them with the cached uid to UserService. Its callback
 * shows a toast based on the reply's code and closes the screen on success.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SpUtil;

public class SModifyPasswordActivity extends BaseActivity {

	EditText mOldPwdEdtTxt, mNewPwdEdtTxt;
	TextView error_txt;
	Button mConfirm;
	UserService mUserService;
	String userSignature;
	private String uid;

	@Override
	protected void loadViewLayout() {
		// The layout must be set here, before findViewById runs, because the views are looked up
		// in this layout.
		setContentView(R.layout.modify_password);
		userSignature = getIntent().getStringExtra("signature");
		mUserService = new UserService(mContext);
		// uid comes from the cache preferences and is "" when no "uid" entry is stored.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
	}

	@Override
	protected void findViewById() {
		mOldPwdEdtTxt = (EditText) findViewById(R.id.old_pwd_edittxt);
		mNewPwdEdtTxt = (EditText) findViewById(R.id.new_pwd_edittxt);
		mConfirm = (Button) findViewById(R.id.confirm);
		error_txt = (TextView) findViewById(R.id.error_txt);
	}

	@Override
	protected void setListener() {
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		int _id = view.getId();
		switch (_id) {
		case R.id.confirm:
			String _oldpwd = mOldPwdEdtTxt.getText().toString();
			String _newpwd = mNewPwdEdtTxt.getText().toString();
			// The request is sent only when regValid returns true; otherwise error_txt already
			// holds the reason.
			if (regValid(_oldpwd, _newpwd)) {
				SModifyPasswordActivity.this.modifyPwd(_oldpwd, _newpwd);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

	// 密码修改
	private void modifyPwd(String _oldpwd, String _newpwd) {
		MD5 md5 = new com.neusoft.xbnote.util.MD5();
		// getBytes uses the platform default charset, so the same text must encode the same way on
		// the server side for the hashes to match.
		String oldPwd = md5.getMD5(_oldpwd.getBytes());
		String newPwd = md5.getMD5(_newpwd.getBytes());
		mUserService.modifyPwd(uid, oldPwd, newPwd, new IDataCallback() {
			@Override
			public void onSuccess(Object dataList, boolean pageable) {
				Logger.d("findPwd:" + dataList);
				// When dataList or its data is null, no toast is shown and the screen stays open.
				if (null != dataList) {
					MCommon mPageObject = (MCommon) dataList;

					if (mPageObject.getData() != null) {
						Gson _gson = new Gson();
						MUser _user = mPageObject.getData();
						Logger.d("mUser uid:" + _user.getMsg());

						// Only the exact code string "1000" counts as success and finishes the
						// activity; any other code shows the failure toast and keeps the screen.
						if ("1000".equals(mPageObject.getCode())) {
							Toast.makeText(mContext, "修改密码成功~", Toast.LENGTH_LONG).show();

							finish();
						} else {
							Toast.makeText(mContext, "修改密码失败~", Toast.LENGTH_LONG).show();

						}

					}
				}

			}

			@Override
			public void onError(MError error) {
			}
		});

	}

	// 验证密码的有效性
	public boolean regValid(String pwd, String repwd) {
		// The checks run in order (old password empty, old length outside 6 to 16, new password
		// empty), and the first failure sets its message. For example, old "abc" (length 3) sets
		// the length message and returns false, while old "abcdef" with new "x" returns true.
		boolean flag = false;
		if (pwd != null && !"".equals(pwd)) {// 密码不能为空
			if (pwd.length() > 16 || pwd.length() < 6) {// 密码长度必须是6-16位
				error_txt.setText("密码长度必须是6-16位");
			}else {
				if (repwd != null && !"".equals(repwd)) {// 新密码不能为空
					flag = true;
				}else{
					error_txt.setText("新密码不能为空");
				}
			}
		}else{
			error_txt.setText("旧密码不能为空");// 密码不能为空
		}
		return flag;
	}
}

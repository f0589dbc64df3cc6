/*
 * Second step of password recovery. It shows the email address passed from the first step, takes
 * the emailed code and a new password typed twice, and checks them locally. It then sends the code
 * and an MD5 hash of the password to UserService.updatePwd. On success code "1000" it opens
 * LoginExpActivity with flowtype "4" and closes; every error goes to one label. The back and reset
 * buttons both restart at the user-name step.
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
 *         Description :找回密码第二界面（从邮箱里查看验证码） <br />
 */
public class FindPwdUpdateActivity extends BaseActivity {
    private RelativeLayout login_top_menu;
    private TextView login_back;
    private TextView login_title;
    private TextView login_name;
    private TextView findpwd_email;
    private EditText find_code_value;
    private EditText find_pwd_value;
    private EditText find_repwd_value;
    private TextView update_pwd;
    private TextView reset_pwd;
    private boolean pwdDisplayFlg = false;
    private TextView login_error_mess;
    private LinearLayout login_error_mess_ll;
    private InputMethodManager inputManager;
    private UserService userService;
    private UserDao userDao;
    private String uid;
    private String email;
    private String username;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_find_update_pwd);
        userService = new UserService(mContext);
        userDao = new UserDao(mContext);
        // Extras set by the first step: email is displayed in findViewById, and username is sent
        // with the update request.
        uid = getIntent().getStringExtra("uid");
        email = getIntent().getStringExtra("email");
        username = getIntent().getStringExtra("username");
    }

    @Override
    protected void findViewById() {
        login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
        login_back = (TextView) findViewById(R.id.login_back);
        login_title = (TextView) findViewById(R.id.login_title);
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        findpwd_email = (TextView) findViewById(R.id.findpwd_email);
        find_code_value = (EditText) findViewById(R.id.find_code_value);
        find_pwd_value = (EditText) findViewById(R.id.find_pwd_value);
        find_repwd_value = (EditText) findViewById(R.id.find_repwd_value);
        update_pwd = (TextView) findViewById(R.id.update_pwd);
        reset_pwd = (TextView) findViewById(R.id.reset_pwd);
        login_error_mess_ll = (LinearLayout) findViewById(R.id.login_error_mess_ll);
        login_error_mess = (TextView) findViewById(R.id.login_error_mess);
        login_error_mess.setText("");
        // Relies on loadViewLayout having already read email from the intent.
        findpwd_email.setText(email);
    }

    @Override
    protected void setListener() {
        login_back.setOnClickListener(this);
        find_code_value.setOnClickListener(this);
        find_pwd_value.setOnClickListener(this);
        find_repwd_value.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        reset_pwd.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.login_back: {
                Intent intent1 = new Intent(mContext, FindPwdActivity.class);
                startActivity(intent1);
                finish();
                inputManager.hideSoftInputFromWindow(login_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
                break;
            case R.id.find_code_value: {
                getWindow().getAttributes();
                // Each of the three input fields uses the same steps to ask the window to show the
                // soft keyboard when tapped.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
                break;
            case R.id.find_pwd_value: {
                getWindow().getAttributes();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
                break;
            case R.id.find_repwd_value: {
                getWindow().getAttributes();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
                break;
            case R.id.update_pwd: {
                String code = find_code_value.getText().toString();
                String pwd = find_pwd_value.getText().toString();
                String repwd = find_repwd_value.getText().toString();
                // When validation fails, regValid has already written the first problem into the
                // label and nothing is sent.
                boolean flg = regValid(code, pwd, repwd);
                Logger.d(flg + "----------------");
                if (flg) {// 可以提交数据了
                    MD5 md5 = new MD5();
                    // The password is hashed with MD5 over its platform-default-charset bytes, so
                    // the request carries the hash and not the typed text.
                    pwd = md5.getMD5(pwd.getBytes());
                    Logger.d(md5 + "----------------" + username);
                    updatePwd(code, pwd, username);
                }
                // Runs whether or not validation passed, so the keyboard also closes when an error
                // is shown.
                inputManager.hideSoftInputFromWindow(update_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
                break;
            case R.id.reset_pwd: {

                // Reset restarts the flow at the user-name step, the same way back does.
                Intent intent1 = new Intent(mContext, FindPwdActivity.class);
                startActivity(intent1);
                finish();
                inputManager.hideSoftInputFromWindow(reset_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
                break;
        }

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Checks run in order: code, password, then repeat. They stop at the first failure, whose
     * message replaces the label, and only when all pass does the method return true. Length
     * counts chars, and 6 to 16 inclusive passes: "abc12" (5) fails, "abc123" (6) passes, and 17
     * chars fail.
     */
    public boolean regValid(String code, String pwd, String repwd) {
        boolean flg = false;
        if (code == null || "".equals(code)) {
            login_error_mess.setText("验证码不能为空");
        } else {
            if (pwd == null || "".equals(pwd) || pwd.equals("")) {
                login_error_mess.setText("密码不能为空");
            } else if (pwd.length() > 16 || pwd.length() < 6) {
                login_error_mess.setText("密码长度必须是6-16位");
            } else {
                if (repwd == null || "".equals(repwd)) {
                    login_error_mess.setText("重复密码不能为空");
                } else {
                    // The comparison is exact and case-sensitive, e.g. "Abc123" against "abc123"
                    // fails.
                    if (!repwd.equals(pwd)) {
                        login_error_mess.setText("密码与重复密码不一致");
                    } else {
                        flg = true;
                    }
                }
            }

        }
        return flg;
    }

    /**
     * Takes (code, pwd, username) but passes them to the service as (username, code, pwd). The
     * caller is expected to have hashed pwd already.
     */
    public void updatePwd(final String code, String pwd, String username) {
        userService.updatePwd(username, code, pwd, new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean isFirstPage) {
                Logger.d("updatePwd:" + obj);
                if (obj != null) {
                    MCommon mPageObject = (MCommon) obj;
                    // If the result or its data is null, the callback ends with no feedback.
                    if (mPageObject.getData() != null) {
                        Gson gson = new Gson();
                        MUser mUser = mPageObject.getData();
                        Logger.d(mPageObject.getCode() + " mUser uid:" + mUser.getMsg());
                        // "1000" means the reset succeeded. The intent passes flowtype "4" to
                        // LoginExpActivity, and finish() takes this form off the back stack.
                        if ("1000".equals(mPageObject.getCode())) {
                            Intent intent1 = new Intent(mContext, LoginExpActivity.class);
                            intent1.putExtra("flowtype", "4");
                            startActivity(intent1);
                            finish();
                        } else {
                            // Any other code shows the server's msg and keeps the typed fields.
                            login_error_mess.setText(mUser.getMsg());

                        }
                    }
                }
            }

            @Override
            public void onError(MError error) {
                // A request failure shows a generic retry message and leaves the inputs in place.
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

/*
 * First step of password recovery. It takes a user name, asks the server through
 * UserService.findPwd, and on success hands the uid, the email and the name to
 * FindPwdUpdateActivity, then closes this screen. Validation errors and server messages both go
 * into the same login_error_mess label instead of toasts. The back button starts UserLoginActivity
 * explicitly rather than only finishing.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 *         Description :找回密码界面 <br />
 */
public class FindPwdActivity extends BaseActivity {
    private RelativeLayout login_top_menu;
    private TextView login_back;
    private TextView login_title;
    private TextView login_name;
    private EditText login_name_value;
    private TextView findpwd_next;
    private boolean pwdDisplayFlg = false;
    private TextView login_error_mess;
    private LinearLayout login_error_mess_ll;
    /**
     * Used to hide the soft keyboard after leaving the screen or sending the request.
     */
    private InputMethodManager inputManager;
    private UserService userService;
    private UserDao userDao;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_find_pwd);
        userService = new UserService(mContext);
        userDao = new UserDao(mContext);
    }

    @Override
    protected void findViewById() {
        login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
        login_back = (TextView) findViewById(R.id.login_back);
        login_title = (TextView) findViewById(R.id.login_title);
        login_name = (TextView) findViewById(R.id.login_name);
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        login_name_value = (EditText) findViewById(R.id.login_name_value);
        findpwd_next = (TextView) findViewById(R.id.findpwd_next);
        login_error_mess_ll = (LinearLayout) findViewById(R.id.login_error_mess_ll);
        login_error_mess = (TextView) findViewById(R.id.login_error_mess);
        // Clears the error label so the screen opens with no message.
        login_error_mess.setText("");
    }

    @Override
    protected void setListener() {
        login_back.setOnClickListener(this);
        login_name_value.setOnClickListener(this);

        findpwd_next.setOnClickListener(this);
        // All three watcher callbacks are empty, so typing has no effect beyond the field itself.
        login_name_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.login_back: {
                // Opens the login screen and finishes this one, so back always leads to login
                // rather than to whatever was below in the stack.
                Intent intent1 = new Intent(mContext, UserLoginActivity.class);
                startActivity(intent1);
                finish();
                inputManager.hideSoftInputFromWindow(login_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
                break;
            case R.id.login_name_value: {
                getWindow().getAttributes();
                // Tapping the name field asks the window to show the soft keyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
                break;
            case R.id.findpwd_next: {
                String username = login_name_value.getText().toString();
                // An empty name stops here with a message and no request. A name made only of
                // spaces is not empty and is sent as typed.
                if ("".equals(username) || username == null) {
                    login_error_mess.setText("用户名不能为空");
                } else {
                    findPwd(username);

                    // The keyboard is hidden only on the path where a request was started.
                    inputManager.hideSoftInputFromWindow(findpwd_next.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
                break;
        }

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Asynchronous. The outcome shows up only through the callback, as either navigation or label
     * text.
     */
    public void findPwd(final String username) {
        userService.findPwd(username, new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean isFirstPage) {
                Logger.d("findPwd:" + obj);
                if (obj != null) {
                    MCommon mPageObject = (MCommon) obj;
                    // If the result or its data is null, the callback ends with no feedback.
                    if (mPageObject.getData() != null) {
                        Gson gson = new Gson();
                        MUser mUser = mPageObject.getData();

                        Logger.d("mUser uid:" + mUser.getMsg());
                        // "1000" is the success code. The uid and email come from the response,
                        // and the name is the one typed here; all three go to the code-entry step.
                        // Any other code shows the msg from the returned user object.
                        if ("1000".equals(mPageObject.getCode())) {
                            Intent intent1 = new Intent(mContext, FindPwdUpdateActivity.class);
                            intent1.putExtra("uid", mUser.getUid());
                            intent1.putExtra("email", mUser.getEmail());
                            intent1.putExtra("username", username);
                            startActivity(intent1);
                            finish();
                        } else {
                            login_error_mess.setText(mUser.getMsg());

                        }
                    }
                }
            }

            @Override
            public void onError(MError error) {

                // A request failure shows a generic retry message and leaves the typed name in
                // place.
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

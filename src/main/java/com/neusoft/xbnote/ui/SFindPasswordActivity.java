/*
 * Lets a user recover a password by phone or by email; a radio group shows the matching input
 * panel and records the choice in verifyType. Pressing submit reads the fields for the current
 * type. The phone path asks the server to check the number and then requests an SMS code through
 * SMSSDK; the registered event handler opens the reset screen once the SDK reports result -1 for
 * event 2. The mail path sends the account alone and opens the reset screen directly when the
 * response code is "1000". The SMS handler is registered in processLogic and removed in onDestroy
 * only if that registration ran.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDKUtil;
import com.neusoft.xbnote.util.StringUtil;

/**
 * 找回密码
 * 
 */

public class SFindPasswordActivity extends BaseActivity {

	/** 手机验证 **/
	public static final int VERIFYTYPE_PHONE = 1;
	
	/** 邮箱验证 **/
	public static final int VERIFYTYPE_MAIL = 2;
	
	private Button go_back_btn, find_password_commit_emial;
	private RadioButton find_password_radio_telephone,
			find_password_radio_email;
	private LinearLayout find_password_telephon_liner,
			find_password_email_liner;
	private EditText account_phone_edittxt, phone_edittxt,
            account_mail_edittxt, mail_edittxt;
	private RadioGroup radio_group;
	
	// 当前选中的验证方式，手机号和邮箱
	private int verifyType = VERIFYTYPE_PHONE;
	
	// 邮箱,账户,手机号
	private String mail, account, phone;

	private UserService mUserService;

	@Override
    protected void loadViewLayout() {
        setContentView(R.layout.find_password);
        mUserService = new UserService(mContext);
    }

    @Override
    protected void findViewById() {
        go_back_btn = (Button)findViewById(R.id.go_back_btn);
        find_password_commit_emial = (Button) findViewById(R.id.find_password_commit_emial);
        find_password_radio_telephone = (RadioButton) findViewById(R.id.find_password_radio_telephone);
        find_password_radio_email = (RadioButton) findViewById(R.id.find_password_radio_email);
        find_password_telephon_liner = (LinearLayout) findViewById(R.id.find_password_telephon_liner);
        find_password_email_liner = (LinearLayout) findViewById(R.id.find_password_email_liner);
        account_phone_edittxt = (EditText) findViewById(R.id.account_phone_edittxt);
        phone_edittxt = (EditText) findViewById(R.id.phone_edittxt);
        account_mail_edittxt = (EditText) findViewById(R.id.account_mail_edittxt);
        mail_edittxt = (EditText) findViewById(R.id.mail_edittxt);
        radio_group = (RadioGroup) findViewById(R.id.find_password_radio_group);
    }
    @Override
    protected void setListener() {
        go_back_btn.setOnClickListener(this);
        find_password_commit_emial.setOnClickListener(this); 
        find_password_radio_email.setOnClickListener(this);
        find_password_radio_telephone.setOnClickListener(this);
        // This checked-change listener switches the panels and verifyType; clicks on the radio
        // buttons also reach onClickEvent, which has no case for them.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == find_password_radio_telephone.getId()){
                    find_password_telephon_liner.setVisibility(View.VISIBLE);
                    find_password_email_liner.setVisibility(View.GONE);  
                    verifyType = VERIFYTYPE_PHONE;
                }else if(checkedId == find_password_radio_email.getId()){
                    find_password_telephon_liner.setVisibility(View.GONE);
                    find_password_email_liner.setVisibility(View.VISIBLE);    
                    verifyType = VERIFYTYPE_MAIL;
                }
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        int _id = view.getId();
        switch (_id) {
        case R.id.go_back_btn:
            finish();
            break;
        case R.id.find_password_commit_emial:
            sendVerifyCode();
            break;
        }

    }
    
    /**
     * True once processLogic has registered the SMS handler, so onDestroy unregisters only after a
     * registration has happened.
     */
    private boolean ready;

    @Override
    protected void processLogic() {
        eh = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Any result other than -1 is treated as a failure whose data is a Throwable,
                // which is only printed.
                if (result == -1) {
                    // 仅在事件类型为 2 时跳转到重置密码页面
                    if (event != 3 && event == 2) {
                        Intent intent = new Intent(mContext, SResetPasswordActivity.class);
                        // The account was stored by sendVerifyCode from the phone panel before the
                        // code was requested.
                        intent.putExtra("username", account);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    ((Throwable)data).printStackTrace();
                }
            }
            
        };
        // The SDK is initialised before the handler is registered with it.
        SDKUtil.initSMSSDK(this);
        // 注册回调接口
        SMSSDK.registerEventHandler(eh);
        ready = true;
    }
    
    private void sendVerifyCode() {
        // Each branch stops at the first empty field, checking phone or mail before the account,
        // and stores the values it reads in fields for the later callbacks.
        switch(verifyType){
        case VERIFYTYPE_PHONE:
            account = account_phone_edittxt.getText().toString();
            phone = phone_edittxt.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                Toast.makeText(mContext, "请填写手机号~", Toast.LENGTH_LONG).show();
                return;
            }else if(StringUtil.isEmpty(account)){
                Toast.makeText(mContext, "请填写帐号信息~",Toast.LENGTH_LONG).show();
                return;
            }
            verifyAccountByPhone(phone);
            break;
        case VERIFYTYPE_MAIL:
            mail = mail_edittxt.getText().toString();
            account = account_mail_edittxt.getText().toString();
            if (StringUtil.isEmpty(mail)) {
                Toast.makeText(mContext, "请填写邮箱地址~", Toast.LENGTH_LONG).show();
                return;
            }else if(StringUtil.isEmpty(account)){
                Toast.makeText(mContext, "请填写帐号信息~",Toast.LENGTH_LONG).show();
                return;
            }
            // Only the account is passed on; the mail text is checked to be non-empty but is not
            // sent.
            verifyAccountBymail(account);
            break;
        }
    }
    
    /**
     * Created in processLogic and kept for the life of the screen to receive SDK events.
     */
    EventHandler eh;
    
    @Override
    protected void onDestroy() {
        if(ready){
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }

    private void verifyAccountByPhone(String phone) {
        // Only the phone number goes to the server; the account stays in its field for the reset
        // screen.
        mUserService.forgetPwdVerifyPhone(phone, new IDataCallback() {

            @Override
            public void onError(MError msg) {
                handleError(msg);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, boolean refresh) {
                HBaseResponse<String> _obj = (HBaseResponse<String>)obj;
                if(handleResult(_obj)){
                    String phone = phone_edittxt.getText().toString();
                    if (StringUtil.isEmpty(phone)) {
                        Toast.makeText(mContext, "手机号不能为空~~", Toast.LENGTH_LONG).show();
                    }
                    // The code is requested for the phone text read again from the box, trimmed,
                    // with the "+86" prefix; the outcome arrives later in eh.
                    SMSSDK.getVerificationCode("+86", phone.trim());
                }else{
                    String code = _obj.getCode();
                    // When the check fails with code "1014", the response data is shown as the
                    // message; other failure codes show nothing extra here.
                    if("1014".equals(code)){
                        Toast.makeText(mContext, _obj.getData(), Toast.LENGTH_LONG).show();
                    }
                } 
            }
            
        });
    }
    
    /**
     * 查找用户密码
     * @param account 帐号
     */
    private void verifyAccountBymail(String account) {
        mUserService.findPwd(account, new IDataCallback() {

            @Override
            public void onError(MError msg) {
                // Every request error shows the same generic retry message.
                Toast.makeText(mContext, "请求失败，请重试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object obj, boolean refresh) {
                Logger.d("findPwd:"+obj);
                if (obj != null) {
                    MCommon mPageObject = (MCommon)obj;
                    // A null response or null data does nothing.
                    if (mPageObject.getData() != null) {
                        new Gson();
                        MUser mUser = (MUser)mPageObject.getData();
                        Logger.d("mUser uid:"+mUser.getMsg());
                        // Code "1000" opens the reset screen with the uid and email from the
                        // response and the typed account. Any other code shows the message carried
                        // in the user object.
                        if ("1000".equals(mPageObject.getCode())) {
                            Intent resetIntent = new Intent(mContext, SResetPasswordActivity.class);
                            resetIntent.putExtra("uid", mUser.getUid());
                            resetIntent.putExtra("email", mUser.getEmail());
                            resetIntent.putExtra("username", account);
                            startActivity(resetIntent);
                            finish();
                        } else {
                            Toast.makeText(mContext, mUser.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }
}

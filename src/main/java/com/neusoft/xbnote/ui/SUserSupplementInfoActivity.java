/*
 * Lets a user add school, major and entrance year to the locally stored account for the intent's
 * uid, then sends the result to the server. The account comes from UserDao. The three picker
 * activities each fill one part of it through onActivityResult, which updates both the user object
 * and its label. Confirm checks the major and year labels and passes the user to
 * UserService.insertUserInfo. On code "1000" the nick name and email are cached, the local row is
 * saved, and the flow moves to the next screen.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 类功能描述：完善用户信息
 */

public class SUserSupplementInfoActivity extends BaseActivity {

	private Button register_login_btn;// 已有账号，去登录
	private Button go_back_btn;// 返回
	private Button confirm; // 确定
	private LinearLayout register_select_school;// 学校
	private LinearLayout register_select_department;// 学院
	private LinearLayout register_select_edu_start_date;// 入学年份
	private TextView school_txt;// 学校
	private TextView major_txt;// 专业
	private TextView entrance_txt;// 入学年份
	/**
	 * Loaded from the local database and then changed in place by each picker result and by
	 * confirm, so the same object is what gets uploaded.
	 */
	private MUser user;// 用户信息

	private String mid;// 专业编号
	private String openId;// openId
	private String majorName; // 专业名称
	private String nickname;// 用户昵称
	private String schoolName;// 学校名称
	private String sid;// 学校编号
	private String uid;// 用户编号
	/**
	 * Taken from the intent as is; "99" leads to UserInfoActivity after saving, and any other
	 * value, null included, leads to LoginExpActivity, which receives it as an extra.
	 */
	private String flowtype;
	private UserService mUserService;
	private UserDao userDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_frist);
		mUserService = new UserService(mContext);
		openId = getIntent().getStringExtra("openId");
		nickname = getIntent().getStringExtra("nickname");
		uid = getIntent().getStringExtra("uid");
		flowtype = getIntent().getStringExtra("flowtype");
		mUserService = new UserService(mContext);
		userDao = new UserDao(mContext);
		MobclickAgent.onEvent(mContext, "onRegister");
		// Later picker results and confirm call setters on this object, so a local row must exist
		// for this uid before the screen is used.
		user = userDao.findUserByUID(uid);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		confirm = (Button) findViewById(R.id.confirm);
		register_login_btn = (Button) findViewById(R.id.register_login_btn);
		school_txt = (TextView) findViewById(R.id.school_txt);
		major_txt = (TextView) findViewById(R.id.major_txt);
		entrance_txt = (TextView) findViewById(R.id.entrance_txt);
		register_select_department = (LinearLayout) findViewById(R.id.register_select_department);
		register_select_edu_start_date = (LinearLayout) findViewById(R.id.register_select_edu_start_date);
		register_select_school = (LinearLayout) findViewById(R.id.register_select_school);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		confirm.setOnClickListener(this);
		register_select_department.setOnClickListener(this);
		register_select_edu_start_date.setOnClickListener(this);
		register_select_school.setOnClickListener(this);
		register_login_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:// 返回
			SUserSupplementInfoActivity.this.finish();
			break;
		case R.id.confirm:// 确定
			// Reads the visible labels, not the user object: an empty label or the placeholder
			// text counts as not chosen, so the major is checked before the year. For example, a
			// label still showing "请选择院系" shows the toast and sends nothing.
			if (StringUtil.isEmpty(major_txt.getText().toString()) || "请选择院系".equals(major_txt.getText().toString())) {
				Toast.makeText(mContext, "请选择所属专业~", Toast.LENGTH_LONG).show();
			} else if (StringUtil.isEmpty(entrance_txt.getText().toString())
					|| "请选择入学年份".equals(entrance_txt.getText().toString())) {
				Toast.makeText(mContext, "请选择入学年份~", Toast.LENGTH_LONG).show();
			} else {
				// The nickname from the intent replaces the stored one, even when that extra was
				// absent.
				user.setNick_name(nickname);
				mUserService.insertUserInfo(user, new IDataCallback() {
					@Override
					public void onSuccess(Object paramObj, boolean paramBoolean) {
						Logger.d("findPhoneLogin:" + paramObj);
						if (paramObj != null) {
							MCommon mPageObject = (MCommon) paramObj;
							if (mPageObject.getData() != null) {
								Gson gson = new Gson();
								MUser mUser = mPageObject.getData();
								Logger.d("mUser uid:" + mUser.getMsg());
								hideProgressLoading();
								// Only code "1000" counts as success; any other code shows the msg
								// carried in the returned user and leaves this screen open.
								if ("1000".equals(mPageObject.getCode())) {
									// 保存用户信息
									SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
									SpUtil.writeSpString(cacheSp, "email", mUser.getEmail());
									// The local row is looked up by the uid passed in the intent,
									// not by anything in the response, and is overwritten with the
									// returned user, still signed in.
									mUser.setStatus(2);
									userDao.updateUserByUID(mUser, uid);
									// For example, flowtype "99" opens UserInfoActivity with no
									// extras, while "1" opens LoginExpActivity with flowtype "1".
									if(!"99".equals(flowtype)){
										Intent mIntent = new Intent(mContext, LoginExpActivity.class);
										mIntent.putExtra("flowtype", flowtype);
										startActivity(mIntent);										
									}else{
										Intent mIntent = new Intent(mContext, UserInfoActivity.class);
										startActivity(mIntent);	
									}
									// Closing here means going back from the next screen does not
									// return to this form.
									finish();
								} else {
									Toast.makeText(SUserSupplementInfoActivity.this.mContext, mUser.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else
							hideProgressLoading();
					}

					@Override
					public void onError(MError mError) {
						hideProgressLoading();
					}
				});
			}
			break;
		case R.id.register_select_school:// 选择学校
			Intent mIntent = new Intent(mContext, SSelectSchoolActivity.class);
			// Request codes 6, 7 and 8 are passed, but results are matched by result code, so each
			// picker has to finish with the same number as its result code.
			SUserSupplementInfoActivity.this.startActivityForResult(mIntent, 6);
			break;
		case R.id.register_select_department:// 选择学院
			Intent mIntent2 = new Intent(mContext, SSelectDepartmentActivity.class);
			SUserSupplementInfoActivity.this.startActivityForResult(mIntent2, 7);
			break;
		case R.id.register_select_edu_start_date:// 选择入学年份
			Intent mIntent3 = new Intent(mContext, SelectEduStartDateActivity.class);
			SUserSupplementInfoActivity.this.startActivityForResult(mIntent3, 8);
			break;
		case R.id.register_login_btn:// 已有账号
			Intent mIntent4 = new Intent(mContext, SLoginActivity.class);
			startActivity(mIntent4);
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 根据startActivityForResult的返回值进行解析
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent data) {
		// Matches on the result code, not the request code. A picker returning 6 sets the school,
		// 7 the major and 8 the year; any other code, such as a cancel (0), changes nothing.
		switch (_resultCode) {
		case 6:
			// The school picker must put a serializable Mschool under "school"; both its id and
			// name are copied into the user.
			Mschool mschool = (Mschool) data.getSerializableExtra("school");
			school_txt.setText(mschool.getName());
			user.setSchool_id(mschool.getSid());
			user.setSchool_name(mschool.getName());
			break;
		case 7:
			MMajor major = (MMajor) data.getSerializableExtra("major");
			user.setMajor_id(major.getMid());
			user.setMajor_name(major.getName());
			major_txt.setText(major.getName());
			break;
		case 8:
			// The year string is stored unchanged and also shown on the label that confirm later
			// checks.
			String strDate = data.getStringExtra("year");
			user.setEntrance_year(strDate);
			entrance_txt.setText(strDate);
			break;
		}
		super.onActivityResult(_requestCode, _resultCode, data);
	}

}

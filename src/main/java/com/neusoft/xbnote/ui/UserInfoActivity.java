/*
 * Shows the signed-in user's profile: the cached email, sign-in streak and points, and the avatar.
 * Taps on its controls open avatar editing, profile supplement, password change, sign-in or
 * logout. findViewById reads the views and the cached uid. processLogic then uses that uid and the
 * UserDao built in loadViewLayout to find the stored user, so it depends on both having run first.
 * Logout clears the cache keys and the user table that UserLoginActivity fills on a successful
 * login.
 */
package com.neusoft.xbnote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.UrlUtil;

import java.io.File;

public class UserInfoActivity extends BaseActivity {

	private RelativeLayout login_top_menu;
	private TextView login_back;
	private TextView user_updatepwd;
	private TextView user_email;
	private ImageView user_touxiang;
	private TextView user_error_mess;
	private LinearLayout user_operation_ll;
	private LinearLayout user_tou_ll;
	private TextView user_supplement, user_signin;
	private TextView user_logout;
	private UserDao userDao;
	private UserService userService;
	/**
	 * Created in processLogic and handed to the sign-in dialog; it is separate from userService,
	 * which loadViewLayout builds.
	 */
	UserService mUserService;
	/**
	 * Stays null until processLogic finds a stored row for uid, which is why the avatar click
	 * checks it before reading the photo.
	 */
	private MUser mUser;
	private String photo_url;
	private String uid;
	private TextView mUserCredit; //用户的签到信息，显示用户的积分信息

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userinfo);
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
		login_back = (TextView) findViewById(R.id.login_back);
		user_touxiang = (ImageView) findViewById(R.id.user_touxiang);
		user_email = (TextView) findViewById(R.id.user_email);
		String email = SpUtil.readSpString(cacheSp, "email", "");
		user_email.setText(email);
		
		user_tou_ll = (LinearLayout) findViewById(R.id.user_tou_ll);
		user_operation_ll = (LinearLayout) findViewById(R.id.user_operation_ll);
		user_supplement = (TextView) findViewById(R.id.user_supplement);
		user_updatepwd = (TextView) findViewById(R.id.user_updatepwd);
		user_logout = (TextView) findViewById(R.id.user_logout);
		user_error_mess = (TextView) findViewById(R.id.user_error_mess);
		// Read once here and passed to the supplement and password screens; an empty string means
		// no user is cached.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		
		Display wm =  ((Activity)mContext).getWindowManager().getDefaultDisplay();
		// On narrow displays the operation area gets a fixed top margin of 480 pixels. For
		// example, a 480-wide screen gets the margin, while a 720-wide screen keeps the layout
		// from the XML.
		if(wm.getWidth() <=540){
			RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsStrength.topMargin = 480;
			user_operation_ll.setLayoutParams(paramsStrength);
		}
		mUserCredit = (TextView) findViewById(R.id.user_credit);
		String _uCredit = SpUtil.readSpString(cacheSp,"user_credit", "0");
		String _uTimes = SpUtil.readSpString(cacheSp,"user_signin_times", "0");
		// Both values default to 0, so with nothing cached the label shows zero consecutive days
		// and zero points.
		mUserCredit.setText("已连续签到 "+_uTimes+" 天    积分 "+_uCredit);
		
		user_signin = (TextView) findViewById(R.id.user_signin);

	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		user_touxiang.setOnClickListener(this);
		user_supplement.setOnClickListener(this);
		user_updatepwd.setOnClickListener(this);
		user_logout.setOnClickListener(this);
		user_signin.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.login_back:
			finish();
			break;

		case R.id.user_touxiang:// 点击头像
			Intent intent = new Intent(mContext, UpdateTouxiangActivity.class);
			if(mUser != null){
				// Without a loaded user, the editor starts with no photoUrl extra.
				intent.putExtra("photoUrl", mUser.getPhoto());
			}
			startActivity(intent);
			finish();
			break;

		case R.id.user_signin:// 用户签到
			String _uid = SpUtil.readSpString(cacheSp,"uid", "");
			if(_uid!= null && !"".equals(uid)){
				 // The dialog is given the cache and mUserService, which is only set in
				 // processLogic.
				 DialogUtil.userSignIn(mContext, _uid, cacheSp, mUserService);
			}
			break;
		case R.id.user_supplement:// 补充资料
			Intent suppIntent = new Intent(mContext, SupplementActivity.class);
			suppIntent.putExtra("openId", "");
			suppIntent.putExtra("nickname", "");
			suppIntent.putExtra("uid", uid);
			// The empty openId and nickname go with flowtype 99, the edit-information flow.
			suppIntent.putExtra("flowtype", "99");// 编辑信息
			startActivity(suppIntent);
			finish();
			break;

		case R.id.user_updatepwd:// 修改密码
			Intent pwdIntent = new Intent(mContext, UpdatePwdActivity.class);
			pwdIntent.putExtra("uid", uid);
			startActivity(pwdIntent);
			break;

		case R.id.user_logout:// 退出
			showDialog(mContext);
			break;
		}

	}

	/**
	 * 退出的提示框
	 * 
	 * @param context
	 */
	private void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("    确定是否退出登录");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The confirm button clears the cache keys that login writes and deletes the local
				// user row. It also sets login_status to 1; a successful login sets it to 2.
				SpUtil.writeSpString(cacheSp, "user", "");
				userDao.deleteFromUser();
				SpUtil.writeSpString(cacheSp,"uid","");
				SpUtil.writeSpString(cacheSp,"login_status","1");
				SpUtil.writeSpString(cacheSp,"nick_name","");
				SpUtil.writeSpString(cacheSp,"username","");
				SpUtil.writeSpString(cacheSp,"email","");
				SpUtil.writeSpString(cacheSp,"qq_openid","");
				
				Intent loginIntent = new Intent(mContext, MainActivity.class);
				SpUtil.writeSpString(cacheSp,"iscallback", "true");
				startActivity(loginIntent);
				finish();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	@Override
	protected void processLogic() {
		mUserService = new UserService(UserInfoActivity.this);
	
		// 获得用户信息
		mUser = userDao.findUserByUID(uid);
		if (mUser != null) {
			imageLoader.displayImage(
					UrlUtil.getFileUrl(mContext, mUser.getPhoto(), cacheSp),
					user_touxiang);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void loadLvFeedData(int action) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger.d(data + "-------userinfo activity----" + resultCode
				+ "--------onActivityResult----------" + requestCode);
		switch (requestCode) {
		case 1:
			// The bitmap is shown only when the returned photo_url path exists as a file;
			// otherwise the current avatar stays.
			if (data != null) {
				photo_url = data.getStringExtra("photo_url");
				File file = new File(photo_url);
				if (file.exists()) {
					Bitmap bmptemp = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					user_touxiang.setVisibility(View.VISIBLE);
					user_touxiang.setImageBitmap(bmptemp);
				}
			}
			break;
		default:
			break;
		}

	}

}

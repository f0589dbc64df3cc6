/*
 * Daily sign-in screen. processLogic asks the server for the user's credit and today's state and
 * fills the views through showCredit, which also records today in a field. The button then either
 * refuses a second sign-in or calls userSignin, whose reply updates the cached credit, sign-in
 * count and status before the same view refresh.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;

/**
 * 每日签到：显示积分、连续签到天数和今天是否已签到，未签到时可签到
 */
public class PunchCardActivity extends BaseActivity {
	private Button go_back_btn, punch_card_btn;
	private TextView credit_txt, signin_times_txt, today_state_txt;
	private UserService mUserService;
	private String uid;
	/** "1" once today's sign-in is known to be done. */
	private String today;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.punch_card);
		// An empty uid is used when none has been cached.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		mUserService = new UserService(mContext);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		punch_card_btn = (Button) findViewById(R.id.punch_card_btn);
		credit_txt = (TextView) findViewById(R.id.credit_txt);
		signin_times_txt = (TextView) findViewById(R.id.signin_times_txt);
		today_state_txt = (TextView) findViewById(R.id.today_state_txt);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		punch_card_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		//判断用户是否签到
		mUserService.isSigninForUser(uid, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				if (obj != null) {
					@SuppressWarnings("unchecked")
					MUserCredit _uCredit = ((MUserObject<MUserCredit>) obj).getData();
					if (_uCredit != null) {
						// Caches the server's today flag; the sign-in path below does not update
						// this key.
						SpUtil.writeSpString(cacheSp, "user_signin_today", _uCredit.getToday());
						showCredit(_uCredit);
					}
				}
			}

			@Override
			public void onError(MError error) {
				handleError(error);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.punch_card_btn:
			// Until the status reply arrives today is null, so a tap before then goes straight to
			// the sign-in call.
			if ("1".equals(today)) {
				Toast.makeText(mContext, "亲，今天已经签到啦~", Toast.LENGTH_LONG).show();
				break;
			}
			mUserService.userSignin(uid, new IDataCallback() {
				@Override
				public void onSuccess(Object obj, boolean paramBoolean) {
					if (obj != null) {
						@SuppressWarnings("unchecked")
						MUserCredit _uCredit = ((MUserObject<MUserCredit>) obj).getData();
						if (_uCredit != null) {
							SpUtil.writeSpString(cacheSp, "user_credit", _uCredit.getUserCredit());
							SpUtil.writeSpString(cacheSp, "user_signin_times", _uCredit.getSignInTimes());
							// The status is stored as the int 1, unlike the string keys above.
							SpUtil.writeSpInt(cacheSp, "user_signin_status", 1);
							// The view refresh and the today field follow the flag in this reply,
							// so a second tap is blocked only if the server returned today as "1".
							showCredit(_uCredit);
							Toast.makeText(mContext, "已签到~", Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onError(MError error) {
					// Unlike the status check, errors here show a fixed toast instead of
					// handleError's code mapping.
					Toast.makeText(mContext, "签到出错，请重试~", Toast.LENGTH_LONG).show();
				}
			});
			break;
		}
	}

	private void showCredit(MUserCredit uCredit) {
		today = uCredit.getToday();
		credit_txt.setText(uCredit.getUserCredit());
		signin_times_txt.setText(uCredit.getSignInTimes());
		// Any value other than "1", null included, is treated as not signed in.
		boolean signed = "1".equals(today);
		today_state_txt.setText(signed ? R.string.ms_signed_today : R.string.ms_not_signed_today);
		punch_card_btn.setText(signed ? R.string.ms_signed : R.string.lg_signin_now);
	}
}

/*
 * Shows a daily sign-in dialog. The constructor inflates the layout and picks a background and
 * message from the given credit record, and the caller must then call setView to attach that
 * layout. Tapping the sign-in text sends the cached uid through UserService. On success, the
 * returned credit and sign-in count are written to the shared preferences along with a status of
 * 1; on error, a retry toast appears. The exit button and both sign-in outcomes dismiss the
 * dialog.
 */
package com.neusoft.xbnote.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;

public class DialogUserCredit extends Dialog implements View.OnClickListener {
	LayoutInflater factory;
	final View dialogView;
	MUserCredit mUserCredit;
	ImageView mDialogBG;
	TextView mSigninBtn;
	TextView mSigninMsg;
	Button mExitBtn;
	SharedPreferences mcachesp;
	Context mContext;
	UserService mUserService;
	
	public DialogUserCredit(Context context, MUserCredit uCredit, SharedPreferences cachesp) {
		super(context, R.style.Transparent_dialog);
		factory = LayoutInflater.from(context);
		// The layout is inflated without a parent and is not shown until setView calls
		// setContentView.
		dialogView = factory.inflate(R.layout.dialog_user_credit, null);
		mUserCredit = uCredit;
		mUserService = new UserService(context);
		mcachesp = cachesp;
		mContext = context;
		initView();
	}
	
	private void initView() {
		if (dialogView != null) {
			mDialogBG = (ImageView) dialogView.findViewById(R.id.dialog_credit_image);
			mSigninMsg = (TextView) dialogView.findViewById(R.id.dialog_credit_txt_2);
			mSigninBtn = (TextView) dialogView.findViewById(R.id.dialog_credit_txt_1);
			mExitBtn = (Button) dialogView.findViewById(R.id.dialog_credit_btn_2);
			mSigninBtn.setOnClickListener(this);
			mExitBtn.setOnClickListener(this);
			if (mUserCredit != null) {
				// A null or empty count falls back to "0" so the parse gets a number. Any other
				// non-numeric text still makes parseInt throw.
				String _sSignTime = mUserCredit.getSignInTimes() != null && !"".equals(mUserCredit.getSignInTimes())
						? mUserCredit.getSignInTimes() : "0";
				int _sTimes = Integer.parseInt(_sSignTime);
				String _sToday = mUserCredit.getToday();
				String _sYesterday = mUserCredit.getYesterday();
				String _sCredit = mUserCredit.getUserCredit() != null && !"".equals(mUserCredit.getUserCredit())
						? mUserCredit.getUserCredit() : "0";
				int _sCreditNum = Integer.parseInt(_sCredit);
				// A missing today or yesterday value becomes -1, which matches no branch below, so
				// the layout's own image and text stay.
				_sToday = _sToday == null || "".equals(_sToday) ? "-1" : _sToday;
				int _today = Integer.valueOf(_sToday);
				_sYesterday = _sYesterday == null || "".equals(_sYesterday) ? "-1" : _sYesterday;
				int _yesterday = Integer.valueOf(_sYesterday);
				// For example, credit 0, today 0 and yesterday 0 gives the first-time background.
				// With credit 0 and other values, nothing is changed.
				if (_sCreditNum == 0 && _today == 0 && _yesterday == 0) { // 从来没签到过
					mDialogBG.setImageResource(R.drawable.dialog_credit_bg_3);
					mSigninMsg.setText("每日签到得积分~");
				}
				if (_sCreditNum > 0) {
					if (_today == 0 && _yesterday == 0) { // 昨天没签到过
						mDialogBG.setImageResource(R.drawable.dialog_credit_bg_1);
						mSigninMsg.setText("昨天忘记签到啦~");
					} else if (_today == 0 && _yesterday == 1) { // 昨天签到过
						mDialogBG.setImageResource(R.drawable.dialog_credit_bg_2);
						mSigninMsg.setText("已经连续签到" + _sTimes + "天~");
					}
				}
			}
			
		}
	}
	
	public void setView() {
		this.setContentView(dialogView);
	}

	@Override
	public void onClick(View v) {
		int _viewId = v.getId();
		switch(_viewId) {
		case R.id.dialog_credit_txt_1:
			// If no uid has been cached, an empty string is sent.
			String _uid = SpUtil.readSpString(mcachesp, "uid", "");
			mUserService.userSignin(_uid, new IDataCallback() {
				
				@Override
				public void onSuccess(Object data, boolean isError) {
					// The dialog closes before the result is read. The result is cast to a credit
					// object, so the callback must deliver that type.
					dismiss();
					@SuppressWarnings("unchecked")
					MUserObject<MUserCredit> _result = (MUserObject<MUserCredit>) data;
					MUserCredit _uCredit = _result.getData();
					SpUtil.writeSpString(mcachesp, "user_credit", _uCredit.getUserCredit());
					SpUtil.writeSpString(mcachesp, "user_signin_times", _uCredit.getSignInTimes());
					SpUtil.writeSpInt(mcachesp, "user_signin_status", 1);
					Toast.makeText(mContext, "已签到~", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onError(MError error) {
					Toast.makeText(mContext, "签到出错，请重试~", Toast.LENGTH_LONG).show();
					dismiss();
				}
			});
			break;
		case R.id.dialog_credit_btn_2:
			dismiss();
			break;
			default:
				break;
		}
	}

}

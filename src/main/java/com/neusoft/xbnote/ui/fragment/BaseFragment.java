/*
 * Provides a base for fragments hosted by MainActivity. onCreateView inflates the subclass layout
 * into mView. onActivityCreated then fills the shared context, application, "cache" preferences
 * and mIsExp flag, and runs the subclass hooks initData, findViewById, setListener and
 * processLogic in that order. Clicks are forwarded to onClickEvent. Around these it offers toasts,
 * a confirm dialog, one reused progress dialog, a network check that falls back to the wireless
 * settings prompt, result-code toasts, and MobclickAgent page reporting on resume and pause.
 */
package com.neusoft.xbnote.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.ui.MainActivity;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.widget.ProgressLoading;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context mContext;
	protected View mView;
	protected MainActivity mActivity;
	protected GlobalApplication mApplication;
	protected SharedPreferences cacheSp;
	/**
	 * Read once in onActivityCreated from the "cache" key "key_exp", and false when the key is
	 * absent.
	 */
	protected boolean mIsExp; 
	protected ProgressLoading mProgressLoading;
	private AlertDialog noteDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host must be MainActivity, or the cast throws. These fields are set before initView
		// so that every subclass hook can use them.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		mApplication = (GlobalApplication) mActivity.getApplication();
		cacheSp = mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
		mIsExp = SpUtil.readSpBoolean(cacheSp, "key_exp", false);
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent and returned unattached. It exists before
		// onActivityCreated, so the subclass findViewById can search mView.
		mView = inflater.inflate(getContentView(), null);
		return mView;
	}

	/**
	 * Views are looked up after the data is ready, and listeners are set only once those views
	 * exist. processLogic runs last, with everything in place.
	 */
	private void initView() {
		initData();

		findViewById();

		setListener();

		processLogic();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * 初始化变量。
	 */
	protected abstract void initData();

	/**
	 * 设置布局文件。
	 * 
	 * @return 布局资源ID
	 */
	protected abstract int getContentView();

	/**
	 * 初始化View。
	 */
	protected abstract void findViewById();

	/**
	 * 点击事件等处理。
	 * 
	 * @param v
	 */
	public abstract void onClickEvent(View v);

	/**
	 * 设置监听。
	 */
	protected abstract void setListener();

	/**
	 * 处理逻辑。
	 */
	protected abstract void processLogic();
  

	protected void showErrorToast(String msg) {
	}

	/**
	 * A null message is ignored, so callers can pass a possibly missing server message directly.
	 */
	protected void showLongToast(String msg) {
		if (null != msg) {
			ToastUtil.showMessage(mContext, msg, 1);
		}
	}

	protected void showShortToast(String msg) {
		if (null != msg) {
			ToastUtil.showMessage(mContext, msg);
		}
	}
	
	protected void showConfirmPrompt(String title, String message,
			String negativeBtn, DialogInterface.OnClickListener onClickNegative,
			String positiveBtn,
			DialogInterface.OnClickListener onClickPositive) {
		// Each part is added only when its string is non-empty, so a null or "" label omits that
		// button. setCancelable(false) keeps the back key and outside taps from closing the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (!StringUtil.isEmpty(title))
			builder.setTitle(title);
		if (!StringUtil.isEmpty(message))
			builder.setMessage(message);
		if (!StringUtil.isEmpty(negativeBtn))
			builder.setNegativeButton(negativeBtn, onClickNegative);
		if (!StringUtil.isEmpty(positiveBtn))
			builder.setPositiveButton(positiveBtn, onClickPositive);
		builder.setCancelable(false);
		noteDialog = builder.create();
		noteDialog.show();
	}

	/**
	 * 显示全屏进度条
	 */
	protected void showProgressLoading(String message, boolean cancelable) {
		// The dialog is built once, so only the first call's cancelable counts: (a, true) followed
		// later by (b, false) keeps a cancelable dialog. While it is showing, a new message is not
		// applied.
		if (null == mProgressLoading) {
			mProgressLoading = ProgressLoading.createDialog(mContext,
					cancelable);
		}

		if (!mProgressLoading.isShowing()) {
			mProgressLoading.setMessage(message);
			mProgressLoading.show();
		}
	}

	/**
	 * 隐藏全屏进度条
	 */
	protected void hideProgressLoading() {
		// Skipped while the host activity is finishing.
		if (!mActivity.isFinishing() && null != mProgressLoading) {
			mProgressLoading.dismiss();
		}
	}
	
    @Override
	public void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the fragment.
		if(mProgressLoading!=null&&mProgressLoading.isShowing()){
			mProgressLoading.dismiss();
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		// The simple class name is the page name, so each subclass is reported as its own page.
		// The start and end calls pair across onResume and onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 打开无线设置
	 */
	public void openWirelessSet() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				mContext);
		dialogBuilder
				.setTitle(R.string.prompt)
				.setMessage(mContext.getString(R.string.check_connection))
				.setPositiveButton(R.string.menu_settings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								mContext.startActivity(intent);
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		dialogBuilder.show();
	}
	
	/** 
	 * 校验  网络是否连接是否有效
	 * @return 网络已连接时为true
	 */
	public boolean validateInternet() {
		// Returns true as soon as any network reports CONNECTED. If the service is missing or no
		// network is connected, it shows the wireless settings prompt and returns false.
		boolean isConnect = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			openWirelessSet();
		} else{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			openWirelessSet();
		}
		return isConnect;
	}
	
	/**
	 * 错误返回码
	 */
	public <T> boolean handleResult(HBaseResponse<T> result) {
		// Only "1000" yields true. For example, "1010" shows the login-failure toast and returns
		// false, and an unlisted code such as "1500" returns false with no toast.
		if (result == null)
			return false;
		if ("1001".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "全局参数，默认参数不能为空。");
		}else if ("1002".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "参数错误。");
		}else if ("1010".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户登录失败，用户名或密码错误。");
			
		}else if ("1011".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户不存在。");
			
		}else if ("1020".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "手机号码已经绑定，请使用手机号＋密码登录。");
			
		}else if ("1999".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "服务器错误，请稍后再试。");
			
		}
		return "1000".equals(result.getCode());
	}

	/**
	 * 错误返回码
	 */
	public void handleError(MError error) {
		// Codes 0 to 3 each show one toast, and other codes show nothing.
		int errorCode = error.getErrorCode();
		switch (errorCode) {
		case 0:
			ToastUtil.showMessage(mContext, "请检查你的网络");
			break;
		case 1:
			ToastUtil.showMessage(mContext, "服务器忙，请稍候再试");
			break;
		case 2:
			ToastUtil.showMessage(mContext, "网络连接异常，请稍候再试");
			break;
		case 3:
			ToastUtil.showMessage(mContext, "请检查你的SD卡是否存在");
			break;
		default:
			break;
		}
	}

}

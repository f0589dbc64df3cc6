/*
 * Base for the app's screens: onCreate sets up shared state (context, the "cache" preferences, the
 * application object, the image loader and its options), registers the activity with
 * GlobalApplication, then runs the four subclass hooks in a fixed order. Clicks on any view given
 * this as listener reach onClickEvent. Resume and pause pair the analytics calls, destroy undoes
 * the registration, and helper methods wrap toasts, dialogs, a lazily built progress dialog and
 * the mapping of server and network error codes to messages.
 */
package com.neusoft.xbnote.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.widget.ProgressLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 描述:界面基类，与 ui/fragment/BaseFragment 同样的模板：
 * loadViewLayout -> findViewById -> setListener -> processLogic
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	protected SharedPreferences cacheSp;
	protected GlobalApplication mApplication;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;
	/**
	 * Built on the first showProgressLoading call and reused for the activity's life.
	 */
	protected ProgressLoading mProgressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		cacheSp = getSharedPreferences("cache", Context.MODE_PRIVATE);
		mApplication = (GlobalApplication) getApplication();
		// Paired with removeActivity in onDestroy.
		mApplication.addActivity(this);
		imageLoader = ImageLoader.getInstance();
		// Memory- and disk-cached display options that subclasses can pass to imageLoader.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Subclasses read intent extras and build services in loadViewLayout, so it must run
		// before the views are looked up and before processLogic uses them.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/** 设置布局文件，读取参数 */
	protected abstract void loadViewLayout();

	/** 初始化View */
	protected abstract void findViewById();

	/** 设置监听 */
	protected abstract void setListener();

	/** 处理逻辑 */
	protected abstract void processLogic();

	/** 点击事件处理 */
	public abstract void onClickEvent(View v);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog that is still showing is dismissed before the activity's window goes away.
		if (mProgressLoading != null && mProgressLoading.isShowing()) {
			mProgressLoading.dismiss();
		}
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	/** 校验网络是否连接，未连接时提示打开设置 */
	public boolean validateInternet() {
		return NetUtil.validateInternet(this);
	}

	/**
	 * Behaves the same as showShortToast; a null message shows nothing.
	 */
	protected void showErrorToast(String msg) {
		if (null != msg) {
			ToastUtil.showMessage(mContext, msg);
		}
	}

	protected void showShortToast(String msg) {
		if (null != msg) {
			ToastUtil.showMessage(mContext, msg);
		}
	}

	protected void showConfirmPrompt(String title, String message, String negativeBtn,
			DialogInterface.OnClickListener onClickNegative, String positiveBtn,
			DialogInterface.OnClickListener onClickPositive) {
		DialogUtil.showConfirmPrompt(mContext, title, message, negativeBtn, onClickNegative, positiveBtn, onClickPositive);
	}

	protected Dialog showAlert(Context context, String title, List<String> items,
			DialogUtil.OnDialogItemClickListener alertDo, DialogInterface.OnCancelListener cancelListener) {
		return DialogUtil.showAlert(context, title, items, "取消", alertDo, cancelListener);
	}

	/** 显示全屏进度条 */
	protected void showProgressLoading(String message, boolean cancelable) {
		if (null == mProgressLoading) {
			// The cancelable flag takes effect only on this first call; later calls reuse the
			// dialog as it was built.
			mProgressLoading = ProgressLoading.createDialog(mContext, cancelable);
		}
		// If the dialog is already up, the new message is not applied.
		if (!mProgressLoading.isShowing()) {
			mProgressLoading.setMessage(message);
			mProgressLoading.show();
		}
	}

	/** 隐藏全屏进度条 */
	protected void hideProgressLoading() {
		// Skipped while finishing, because onDestroy dismisses the dialog then.
		if (!isFinishing() && null != mProgressLoading) {
			mProgressLoading.dismiss();
		}
	}

	/** 检查SD卡，不可用时提示 */
	protected boolean checkMemoryCard() {
		boolean ok = SDCardUtil.checkSDCardState();
		if (!ok) {
			ToastUtil.showMessage(mContext, "请检查你的SD卡是否存在");
		}
		return ok;
	}

	/** 分享：以系统分享发送文字与图片 */
	public void showShare(String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// With an empty path the chooser still opens, just with no stream attached.
		if (!StringUtil.isEmpty(content)) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content)));
		}
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 错误返回码
	 */
	public <T> boolean handleResult(HBaseResponse<T> result) {
		// Returns true only for code "1000"; each listed code shows a toast and returns false, and
		// any other code returns false without a message.
		if (result == null)
			return false;
		if ("1001".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "全局参数，默认参数不能为空。");
		} else if ("1002".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "参数错误。");
		} else if ("1010".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户登录失败，用户名或密码错误。");
		} else if ("1011".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户不存在。");
		} else if ("1020".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "手机号码已经绑定，请使用手机号＋密码登录。");
		} else if ("1999".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "服务器错误，请稍后再试。");
		}
		return "1000".equals(result.getCode());
	}

	/**
	 * 错误返回码
	 */
	public void handleError(MError error) {
		// Codes 0 to 3 each map to one toast; other codes show nothing.
		switch (error.getErrorCode()) {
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

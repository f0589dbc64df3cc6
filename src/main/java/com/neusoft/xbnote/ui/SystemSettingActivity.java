/*
 * Shows and saves three sync switches (Wi-Fi, 2G/3G and notifications) and starts an app update
 * check. When views are bound, the saved SysSetting is read through NoteDownloadDao and copied
 * into the three boolean fields. Each tap flips one field and its icon, then writes all three
 * values back with insertUploadSet. Each flag works opposite to its icon: true shows the off image
 * and is stored as 1, while false shows the on image and is stored as 2. Turning 2G/3G on goes
 * through a confirmation dialog instead of flipping the flag directly.
 */
package com.neusoft.xbnote.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.common.UpdateManager;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.SysSetting;

/**
 * 系统设置页面
 */
public class SystemSettingActivity extends BaseActivity {

	private ImageView wifi_set;
	private ImageView threeg_set;
	private ImageView message_set;
	private LinearLayout valid_upload;
	/**
	 * True means the switch is off and is saved as 1; false means it is on and is saved as 2. All
	 * three start as true, so they stay off when no setting is stored.
	 */
	private boolean isMessage = true;
	private boolean isThreeg = true;
	private boolean isWifi = true;

	private NoteDownloadDao noteDownloadDao;

	private SysSetting setting;

	private TextView login_back;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void findViewById() {
		login_back = (TextView) findViewById(R.id.login_back);
		wifi_set = (ImageView) findViewById(R.id.wifi_set);
		threeg_set = (ImageView) findViewById(R.id.threeg_set);
		message_set = (ImageView) findViewById(R.id.message_set);
		valid_upload = (LinearLayout) findViewById(R.id.valid_upload);

		// Display
		noteDownloadDao = new NoteDownloadDao(mContext);
		// setDisplay needs the image views above to be bound already. A null result keeps the
		// default true flags and the icons from the layout.
		setting = noteDownloadDao.findSysSet();
		setDisplay(setting);
	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		wifi_set.setOnClickListener(this);
		threeg_set.setOnClickListener(this);
		message_set.setOnClickListener(this);
		valid_upload.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.login_back:
		
			finish();
			break;
		case R.id.wifi_set:
			//wifi 取反
			if (isWifi) {
				wifi_set.setImageResource(R.drawable.on);
				isWifi = false;
			} else {
				wifi_set.setImageResource(R.drawable.off);
				isWifi = true;
			}
			// All three flags are written on every change. For example, turning Wi-Fi on while the
			// others are off saves (2, 1, 1).
			noteDownloadDao.insertUploadSet(isWifi ? 1 : 2, isThreeg ? 1 : 2,
					isMessage ? 1 : 2);
			break;
			
		case R.id.threeg_set:
			//3G 取反
			if (isThreeg) {
				// showDialog returns before the user answers, so isThreeg is still true here and
				// the write below stores 1. The dialog's 继续 handler saves the enabled state
				// itself.
				showDialog(mContext);
			} else {
				threeg_set.setImageResource(R.drawable.off);
				isThreeg = true;
			}
			noteDownloadDao.insertUploadSet(isWifi ? 1 : 2, isThreeg ? 1 : 2,
					isMessage ? 1 : 2);
			break;
		case R.id.message_set:
			
			//消息取反
			if (isMessage) {
				message_set.setImageResource(R.drawable.on);
				isMessage = false;
			} else {
				message_set.setImageResource(R.drawable.off);
				isMessage = true;
			}
			noteDownloadDao.insertUploadSet(isWifi ? 1 : 2, isThreeg ? 1 : 2,
					isMessage ? 1 : 2);
			break;
		case R.id.valid_upload:
			//检查更新
			validUpload();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查更新
	 * 1、有网。
	 */
	public void validUpload(){
		// Nothing happens when validateInternet reports no network.
		boolean isNetwork = validateInternet();
		if(isNetwork){
			//更新
			UpdateManager updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
                        @Override
                        public void onInstall() {
                                // Exits the app when UpdateManager reaches the install step;
                                // onFinish needs no action here.
                                mApplication.exitApp(false);
                        }

                        @Override
                        public void onFinish() {
                            
                        }
                    }, true, cacheSp);
            updateManager.checkAppUpdate(mContext,false);
		}
	}
	@Override
	protected void processLogic() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadLvFeedData(final int loadType) {

	}

	/**
	 * 初始化系统配置页面
	 * 
	 * @param setting
	 */
	public void setDisplay(SysSetting setting) {
		if (setting != null) {
			// A stored 2 means enabled. Any other value, including 1, gives the off state.
			if (setting.getIsWifi() == 2) {
				wifi_set.setImageResource(R.drawable.on);
				isWifi = false;
			} else {
				wifi_set.setImageResource(R.drawable.off);
				isWifi = true;
			}
			if (setting.getIsThreeG() == 2) {
				threeg_set.setImageResource(R.drawable.on);
				isThreeg = false;
			} else {
				threeg_set.setImageResource(R.drawable.off);
				isThreeg = true;
			}
			if (setting.getIsNotif() == 2) {
				message_set.setImageResource(R.drawable.on);
				isMessage = false;
			} else {
				message_set.setImageResource(R.drawable.off);
				isMessage = true;
			}
		}
	}

	/**
	 * 提示3G消耗流量
	 * 
	 * @param context
	 */
	private void showDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("开启2G/3G网络自动同步可能会消耗您的网络流量，产生费用，是否继续开启？");

		// 点击继续：开启3G同步
		builder.setNegativeButton("继续",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						threeg_set.setImageResource(R.drawable.on);
						isThreeg = false;
						noteDownloadDao.insertUploadSet(isWifi ? 1 : 2, isThreeg ? 1 : 2,
								isMessage ? 1 : 2);
					}
				});

		// 点击取消：不开启3G同步
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining keeps 3G off. Nothing is written, because the click handler
						// already saved 1.
						threeg_set.setImageResource(R.drawable.off);
						isThreeg = true;
					}
				});

		builder.show();
	}

}

/*
 * Shows and edits the app's sync and notification settings, and offers sign-out, an update check
 * and an about page. The saved settings row from NoteDownloadDao is read in loadViewLayout and
 * applied to the three checkboxes in findViewById, so that read must come first. Each checkbox is
 * stored in two places: its checked-change listener writes a boolean prefs key, while the click
 * handler flips an inverted flag and saves all three flags to the database as 1 for unchecked and
 * 2 for checked. The 2G/3G box asks for confirmation before its database save.
 */
package com.neusoft.xbnote.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.common.UpdateManager;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.SysSetting;
import com.neusoft.xbnote.util.SpUtil;

public class SSystemSettingActivity extends BaseActivity {

	private Button go_back_btn;
	private Button quit_btn;
	private CheckBox wifi_set_checkbox;
	private CheckBox gsm_set_checkbox;
	private CheckBox message_checkbox;
	private RelativeLayout check_update_liner;
	private RelativeLayout set_about_rel;
	private NoteDownloadDao noteDownloadDao;
	private SysSetting setting;
	/**
	 * Each flag is the inverse of its checkbox: true means unchecked and is saved as 1, false
	 * means checked and is saved as 2.
	 */
	private boolean isMessage = true;
	private boolean isThreeg = true;
	private boolean isWifi = true;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.setting);
		noteDownloadDao = new NoteDownloadDao(mContext);
		// findSysSet may return null; setDisplay then leaves the boxes unchecked and all three
		// flags true.
		setting = noteDownloadDao.findSysSet();
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		quit_btn = (Button) findViewById(R.id.quit_btn);
		wifi_set_checkbox = (CheckBox) findViewById(R.id.wifi_set_checkbox);
		gsm_set_checkbox = (CheckBox) findViewById(R.id.gsm_set_checkbox);
		message_checkbox = (CheckBox) findViewById(R.id.message_checkbox);
		check_update_liner = (RelativeLayout) findViewById(R.id.check_update_liner);
		set_about_rel = (RelativeLayout) findViewById(R.id.set_about_rel);
		setDisplay(setting);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		quit_btn.setOnClickListener(this);
		check_update_liner.setOnClickListener(this);
		set_about_rel.setOnClickListener(this);
		wifi_set_checkbox.setOnClickListener(this);
		gsm_set_checkbox.setOnClickListener(this);
		message_checkbox.setOnClickListener(this);
		// These listeners fire on every change to a box, including setChecked calls made from code
		// such as the dialog's cancel button. They write the prefs keys, which are separate from
		// the database row that setDisplay reads.
		wifi_set_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SpUtil.writeSpBoolean(cacheSp, "wifi_sync", true);
				}else{
					SpUtil.writeSpBoolean(cacheSp, "wifi_sync", false);
				}
			}
		});
		gsm_set_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SpUtil.writeSpBoolean(cacheSp, "gsm_sync", true);
				}else{
					SpUtil.writeSpBoolean(cacheSp, "gsm_sync", false);
				}
			}
		});
		message_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SpUtil.writeSpBoolean(cacheSp, "push_msg", true);
				}else{
					SpUtil.writeSpBoolean(cacheSp, "push_msg", false);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	public void onClickEvent(View paramView) {
		switch (paramView.getId()) {
		case R.id.go_back_btn:
			finish();
			
			break;
			
		case R.id.quit_btn:
			// Sign-out blanks the stored uid, marks the local user signed out (status 1, so the
			// next start stays signed out) and returns result code 2 so the caller can react to it.
			SpUtil.writeSpString(getSharedPreferences("cache", 0), "uid", "");
			// The stored user is fetched, given status 1 and passed back to insertToUser; with no
			// stored user, only the uid is blanked.
			UserDao userDao = new UserDao(mContext);
			MUser user = userDao.findUserInfo();
			if (user != null) {
				user.setStatus(1);
				userDao.insertToUser(user);
			}
			this.setResult(2);
			finish();
			break;

		case R.id.check_update_liner:
			validUpload();
			
			break;
			
		case R.id.set_about_rel:
			Intent intent = new Intent(mContext,AboutUsActivity.class);
			startActivity(intent);
			
			break;
		case R.id.wifi_set_checkbox:
			// The click runs after the box has already toggled, so flipping the flag here keeps it
			// the inverse of the box. For example, checking an unchecked box turns isWifi from
			// true to false, and 2 is saved as the first value.
			if(isWifi){
				isWifi = false;
			}else{
				isWifi = true;
			}
			// All three values are written together on every save, so the other two flags must
			// already match their boxes.
			noteDownloadDao.insertUploadSet(isWifi ? 1 : 2,
					isThreeg ? 1 : 2, isMessage ? 1 : 2);

			break;
		case R.id.gsm_set_checkbox:
			// isThreeg being true means the box was unchecked and has just been checked.
			// Unchecking needs no confirmation and saves 1 at once.
			if(isThreeg){
				// The dialog is not modal for this code, so the dialog's choice is saved from its
				// buttons.
				showDialog(mContext);
			}else{
				isThreeg = true;
				noteDownloadDao.insertUploadSet(isWifi ? 1 : 2,
						isThreeg ? 1 : 2, isMessage ? 1 : 2);
			}
			break;
		case R.id.message_checkbox:
			if(isMessage){
				isMessage = false;
			}else{
				isMessage = true;
			}
			noteDownloadDao.insertUploadSet(isWifi ? 1 : 2,
					isThreeg ? 1 : 2, isMessage ? 1 : 2);
			break;
		}
	}
	
	/**
	 * 根据保存的设置初始化复选框状态
	 * 
	 * @param setting
	 */
	public void setDisplay(SysSetting setting){
		if(setting!=null){
			// A stored 2 shows the box checked; any other value, including 1, shows it unchecked
			// and sets the flag true.
			if(setting.getIsWifi()==2){
				wifi_set_checkbox.setChecked(true);
				isWifi = false;
			}else{
				wifi_set_checkbox.setChecked(false);
				isWifi = true;
			}
			if(setting.getIsThreeG()==2){
				gsm_set_checkbox.setChecked(true);
				isThreeg = false;
			}else{
				gsm_set_checkbox.setChecked(false);
				isThreeg = true;
			}
			if(setting.getIsNotif()==2){
				message_checkbox.setChecked(true);
				isMessage = false;
			}else{
				message_checkbox.setChecked(false);
				isMessage = true;
			}
		}
	}

	public void validUpload() {
		// With no network the update check is skipped and nothing is shown.
		boolean isNetwork = this.validateInternet();
		if (isNetwork) {
			// When the update manager reports an install, the whole app is exited through the
			// application object; onFinish does nothing here.
			UpdateManager updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
				@Override
				public void onFinish() {
				}

				@Override
				public void onInstall() {
					mApplication.exitApp(false);
				}
			}, true, cacheSp);
			updateManager.checkAppUpdate(mContext, false);
		}
	}
	
	/**
	 * 自定义对话框
	 * 
	 * @param context
	 */
	private void showDialog(Context context) {
		// 创建构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 设置参数
		builder.setMessage("开启2G/3G网络自动同步可能会消耗您的网络流量，产生费用，是否继续开启？");
		// The negative button carries the continue choice. It marks 2G/3G as checked and saves 2
		// for it, together with the current Wi-Fi and message values.
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isThreeg = false;
				noteDownloadDao.insertUploadSet(isWifi ? 1 : 2,
						isThreeg ? 1 : 2, isMessage ? 1 : 2);
			}
		});
		// The positive button carries the cancel choice. It restores the flag and unchecks the
		// box, which makes the checked-change listener write gsm_sync back to false, undoing the
		// true it wrote on the first click. Nothing is saved to the database on this path.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isThreeg = true;
				gsm_set_checkbox.setChecked(false);
			}
		});
		
		builder.show();
	}
}

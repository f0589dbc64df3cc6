/*
 * Splash screen that prepares the app's services, push registration and analytics, then sends the
 * user on to MainActivity. processLogic chooses the path from validateInternet. Online, an
 * UpdateManager check runs first, and its onFinish callback refreshes the avatar cache, records
 * device details, ensures a default sync setting and copies the stored login state into cacheSp. A
 * background thread then waits 1.5 seconds and posts message 1 to _handler, which opens
 * MainActivity. Offline, the activity skips all of that and opens MainActivity at once; onStart
 * separately reads a custom "key" from a clicked push notification.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.common.UpdateManager;
import com.neusoft.xbnote.db.DBHelper;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.HGallary;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.SysSetting;
import com.neusoft.xbnote.provider.CommonService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.DateUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Set by settingPhoneCode each time that method runs.
	 */
	private TelephonyManager tm;
	/**
	 * Starts true but is overwritten in processLogic before it decides between the online and
	 * offline paths.
	 */
	private boolean isNetwork = true;
	/**
	 * Holds the "key" value from a push click; cleared on every onStart.
	 */
	private  String key_value = "";
	private CommonService commonService;
	private NoteService noteService;
	private UserDao userDao;
	private NoteDownloadDao noteDownloadDao;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_splash);
		commonService = new CommonService(mContext);
		noteService = new NoteService(mContext);
		userDao = new UserDao(mContext);
		noteDownloadDao = new NoteDownloadDao(mContext);
		// The returned instance is discarded; the call is kept only for the effect of obtaining
		// the shared helper.
		DBHelper.getInstance(this);
		//开启信鸽调试模式并注册推送
		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(getApplicationContext());
		
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		Logger.d("---------1---------------"+isNetwork);
        //统计访问
        MobclickAgent.setDebugMode(true);  //开发者模式
        MobclickAgent.onEvent(mContext, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared first so a value from an earlier push click does not survive a start without
		// one.
		key_value="";
		//set this in method onStart and onStop of your app
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        //判断链接中是否包含自定义key-value,参数为key
        if(click!=null){
	        String customContent=click.getCustomContent();
	        // Null or empty custom content is skipped; malformed JSON is only printed, leaving
	        // key_value as "".
	        if(customContent!=null && customContent.length()!=0){
	            try {
	                JSONObject obj=new JSONObject(customContent);
	                //判断是否包含键名为key的项，有则获取
	                if(!obj.isNull("key")){
	                    key_value = obj.getString("key");
	                    Logger.d("get custom value:"+key_value);
	                }
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            }
	        }
        }
	}
	@Override
	protected void onStop() {
		super.onStop();
		//设置信鸽
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void findViewById() { 
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClickEvent(View v) { 
	}

	@Override
	protected void processLogic() {
		
		DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels;  // 屏幕宽度（像素）
	    int height = metric.heightPixels;  // 屏幕高度（像素）
	    Log.e("appdev","width is "+width+"height is "+height);
		isNetwork = validateInternet();
		if(isNetwork){
			//检测升级
			UpdateManager updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {

				// Exits the app instead of continuing to MainActivity.
				@Override
				public void onInstall() {
					// 退出
					mApplication.exitApp(false);
				}

				@Override
				public void onFinish() {
					// The avatar cache is cleared when no clear_avatar_time is stored (first
					// launch) or when DateUtil.getUpdateDateFot reports the stored time as due;
					// the timestamp is then reset to now, so the next clear waits for another
					// interval.
					boolean isClear = false;
					if(cacheSp.contains("clear_avatar_time")){
						if(DateUtil.getUpdateDateFot(new Date(),SpUtil.readSpString(cacheSp, "clear_avatar_time", ""))){
							isClear = true;
						}
					}else{
						isClear = true;
					}
					if(isClear) {
						//清除头像
						SDCardUtil.deleteAvatarCacheDir();
						SpUtil.writeSpString(cacheSp, "clear_avatar_time", DateUtil.getDateYMDHMS(new Date()));
					}
					String phone_code = settingPhoneCode();
					
					// The push token is only logged here.
					String mDeviceID = XGPushConfig.getToken(mContext);
					
					Logger.d("------mDeviceID------"+mDeviceID);
					SysSetting sset = noteDownloadDao.findSysSet();
					// The default row (2, 1, 2) is inserted only when no setting exists, so
					// repeated launches do not add duplicates.
					if(sset == null){
						noteDownloadDao.insertUploadSet(2, 1, 2);
					}
					// Navigation on the online path continues from here through the delayed
					// handler message.
					loadLvFeedData(phone_code);
					Logger.d("="+getDeviceInfo(mContext));
				}
			},true,cacheSp);
			// On the online path, the rest of startup runs only from the listener's onFinish or
			// onInstall.
			updateManager.checkAppUpdate(mContext, false);
		}else{
			settingPhoneCode();
			// Records under isNetwork that this start happened offline.
			SpUtil.writeSpString(cacheSp, "isNetwork", "2");
			Intent loginIntent = new Intent(mContext, MainActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.hold,R.anim.slide_down_out);
			finish();
		}
	}

	/**
	 * Builds a UUID from ANDROID_ID's hash in the high 64 bits, with the device ID hash shifted
	 * into the upper 32 of the low bits and the SIM serial hash ORed into the lower 32. The "" +
	 * prefix turns a null ID into "null", so hashCode never sees null. For example, hashes of 1
	 * and 2 give low bits 0x0000000100000002. The method also writes device type, model and an MD5
	 * of the device ID into cacheSp.
	 */
	public String settingPhoneCode(){
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String phone_code = deviceUuid.toString();
		SpUtil.writeSpString(cacheSp,"deviceType","2");
		SpUtil.writeSpString(cacheSp,"deviceTypeExt",android.os.Build.MODEL);
		MD5 md5 = new MD5();
		SpUtil.writeSpString(cacheSp,"deviceBundle",md5.getMD5(tmDevice.getBytes()));
		return phone_code;
	}
	private void loadLvFeedData(final String phone_code) {
		final MUser mUser = userDao.findUserInfo();
		// Status 2 is treated as logged in and mirrored as login_status "2"; otherwise the user
		// fields are blanked and the status set to "1", so details from a previous user do not
		// linger.
		if(mUser != null && mUser.getStatus() == 2){
			SpUtil.writeSpString(cacheSp, "uid", mUser.getUid());
			SpUtil.writeSpString(cacheSp, "login_status", "2");
			SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
			SpUtil.writeSpString(cacheSp, "email", mUser.getEmail());
		}else{
			SpUtil.writeSpString(cacheSp, "uid", "");
			SpUtil.writeSpString(cacheSp, "login_status", "1");
			SpUtil.writeSpString(cacheSp, "nick_name", "");
			SpUtil.writeSpString(cacheSp, "email", "");
		}
		// Sleeping off the UI thread keeps the splash visible for about 1.5 seconds; the message
		// is sent even if the sleep is interrupted.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
					
				_handler.sendEmptyMessage(1);
				Thread.interrupted(); 
			} 
		}).start();
	}
	 

	/*************************  判断当前启动是否是第一次  **************************/
	public void isFirst() {
		// FIRST defaults to true, so only the first call sends the user to LoginActivity and flips
		// the flag; later calls go to MainActivity.
		Boolean isFirst = cacheSp.getBoolean("FIRST", true); 
		if (isFirst == true) {
			cacheSp.edit().putBoolean("FIRST", false).commit();
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.hold,R.anim.slide_down_out);
			finish();
		}else{

			Intent loginIntent = new Intent(mContext, MainActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.hold,R.anim.slide_down_out);
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When an activity started with request code 1 returns, the splash closes with the same
		// exit animation.
		case 1:
			overridePendingTransition(R.anim.hold,R.anim.slide_down_out);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//上传codeid设备
	public void addDeviceId(final String phone_code,String deviceid) 
	{ 
		commonService.addDeviceId(phone_code,deviceid,new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean flag) {
				Logger.d("addDeviceId codeid "+phone_code+" im update status:"+obj);
			}

			@Override
			public void onError(MError msg) {
			}

		});
	}
	/**
	 * Builds JSON with the MAC address and a device_id, falling back from the telephony ID to the
	 * MAC and then to ANDROID_ID when each is empty. Any exception, such as a missing permission,
	 * makes it return null.
	 */
	public static String getDeviceInfo(Context context) {    
        try{    
          org.json.JSONObject json = new org.json.JSONObject();  
          android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context    
              .getSystemService(Context.TELEPHONY_SERVICE);  
          String device_id = tm.getDeviceId();  
        
          android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context  
                .getSystemService(Context.WIFI_SERVICE);  
           
          String mac = wifi.getConnectionInfo().getMacAddress();  
          json.put("mac", mac);  
          
          if( TextUtils.isEmpty(device_id) ){  
            device_id = mac;  
          }  
            
          if( TextUtils.isEmpty(device_id) ){  
            device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);  
          }  
            
          json.put("device_id", device_id);  
            
          return json.toString();  
        }catch(Exception e){    
          e.printStackTrace();  
        }    
        return null;  
    
	}
	
	/**
	 * Created during field initialisation on the activity's thread, so its messages, including the
	 * one from loadLvFeedData's thread, run intentActivity on that thread.
	 */
	Handler _handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			    
			case 1:
				intentActivity();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}

	});
	
	/**
	 * Stores the ranked gallery as "nid#title#cover" entries joined by ';', for example
	 * "1#A#a.png;2#B#b.png", under rankpics, then chains to loadGuanggaoNoteImage. A null result
	 * or an error stores null and still chains.
	 */
	public void loadGuanggaoImage(){
		noteService.findRankGallaryList(null,new IDataCallback() {
			
			
			@Override
			public void onSuccess(Object obj, boolean flag) {
				
				if(obj != null){
					StringBuffer ranklist=new StringBuffer();
					MPageObject<HGallary> mPageObject=(MPageObject<HGallary>) obj;
					List<HGallary> glist = mPageObject.getData();
					int i=0;
					Logger.e("findRankGallaryList:" + obj +"             "+glist.size());
					for(HGallary hGallary:glist){
						ranklist.append(hGallary.getNid()+"#"+hGallary.getTitle()+"#"+hGallary.getImage_cover()+";");
						Logger.d(glist.size()+"---------------findRankGallaryList2------------"+i);
						// The write and the chained call happen only on the last item, after the
						// trailing ';' is cut off; with an empty list the loop body never runs, so
						// neither happens.
						if(i==glist.size()-1)
						{
							Logger.d("===============findRankGallaryList3============="+ranklist.substring(0,ranklist.length()-1));
							SpUtil.writeSpString(cacheSp, "rankpics", ranklist.substring(0,ranklist.length()-1));
							loadGuanggaoNoteImage();
						}
						i++;
					}
				}else{

					SpUtil.writeSpString(cacheSp, "rankpics", null);
					loadGuanggaoNoteImage();
				}
				
			}
			
			@Override
			public void onError(MError msg) {
                SpUtil.writeSpString(cacheSp, "rankpics", null);
                loadGuanggaoNoteImage();
			}
		});
		
	}
/**
 * Same format and flow as loadGuanggaoImage, but stored under typepics and ending in
 * intentActivity; an empty list again writes nothing and does not navigate.
 */
public void loadGuanggaoNoteImage(){
		
		noteService.findNoteGallaryList(null,new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean flag) {
				
				if(obj != null){
					StringBuffer typelist=new StringBuffer();
					Logger.e("findNoteGallaryList:" + obj);
					MPageObject<HGallary> mPageObject=(MPageObject<HGallary>) obj;
					List<HGallary> glist = mPageObject.getData();
					int i=0;
					for(HGallary hGallary:glist){
						typelist.append(hGallary.getNid()+"#"+hGallary.getTitle()+"#"+hGallary.getImage_cover()+";");
						if(i==glist.size()-1)
						{
							Logger.d("===============findNoteGallaryList3============="+typelist.substring(0,typelist.length()-1));
							SpUtil.writeSpString(cacheSp, "typepics", typelist.substring(0,typelist.length()-1));
							intentActivity();
						}
						i++;
					}
				}else{

					SpUtil.writeSpString(cacheSp, "typepics", null);
					intentActivity();
				}
				
			}
			
			@Override
			public void onError(MError msg) {
                SpUtil.writeSpString(cacheSp, "typepics", null);
                intentActivity();
			}
		});
		
	}
	/**
	 * Opens MainActivity with isFirst "1", sets iscallback to "false", and finishes the splash so
	 * Back does not return to it.
	 */
	public void intentActivity(){
		Intent loginIntent = new Intent(mContext, MainActivity.class);
		loginIntent.putExtra("isFirst","1");
		SpUtil.writeSpString(cacheSp,"iscallback","false");
		startActivity(loginIntent);
		overridePendingTransition(R.anim.hold,R.anim.slide_down_out);
		finish();
	}
}

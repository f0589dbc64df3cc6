/*
 * Registers a device with the server: addDeviceId builds a POST RequestVo aimed at the
 * deviceId_add URL resource and hands it to getDataFromServer, which runs it on the thread pool
 * and reports through the callback.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.util.Logger;

import java.util.HashMap;

/**
 * 服务层
 */
public class CommonService extends BaseService {

	public CommonService(Context context) {
		super(context);
	}

	/**
	 * 增加设备
	 * @param phone_code 设备ID
	 * @param deviceId 用户id
	 * @param dataCallback 结果回调
	 */
	public void addDeviceId(String phone_code, String deviceId, IDataCallback dataCallback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.deviceId_add;
		vo.isPost = true;
		// 请求数据
		vo.requestDataMap = new HashMap<String,Object>();
		vo.requestDataMap.put("phone_type", "1");
		vo.requestDataMap.put("phone_code", phone_code);
		// The deviceId argument is sent under phone_number and phone_code under phone_code, while
		// phone_type is fixed at "1".
		vo.requestDataMap.put("phone_number", deviceId);
		Logger.d("addDeviceId:"+vo.requestDataMap);
		// 解析数据
		vo.parser = null;
		getDataFromServer(mContext, vo, dataCallback);
	}
	 
}

/*
 * Turns a JSON reply into an MPageObject of MNotification with Gson; NotificationParser instead
 * maps onto MNotificationAll.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MNotification;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class NotificationListParser extends Parser<MPageObject<MNotification>>{

	@Override
	public MPageObject<MNotification> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass keeps the MNotification argument through erasure.
       MPageObject<MNotification> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<MNotification>>() {}.getType());
        return vo;
	}
	
}

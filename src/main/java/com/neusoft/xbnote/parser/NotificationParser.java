/*
 * Maps the whole JSON reply onto one MNotificationAll with Gson; a class literal suffices for this
 * non-generic target.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.MNotificationAll;

import org.json.JSONException;

public class NotificationParser extends Parser<MNotificationAll>{

	@Override
	public MNotificationAll parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       MNotificationAll vo = gson.fromJson(paramString, MNotificationAll.class);
        return vo;
	}
	
}

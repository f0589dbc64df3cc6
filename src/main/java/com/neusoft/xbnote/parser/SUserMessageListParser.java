/*
 * Turns a JSON reply into an MPageObject of SUserPushMessage with Gson, keeping the element type
 * through TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.SUserPushMessage;

import org.json.JSONException;

public class SUserMessageListParser extends Parser<MPageObject<SUserPushMessage>>{

	@Override
	public MPageObject<SUserPushMessage> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the SUserPushMessage argument, so the TypeToken
       // subclass supplies it.
       MPageObject<SUserPushMessage> vo = gson.fromJson(paramString, new TypeToken<MPageObject<SUserPushMessage>>() {}.getType());
        return vo;
	}
	
}

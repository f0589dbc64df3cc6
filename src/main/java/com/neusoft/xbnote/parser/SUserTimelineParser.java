/*
 * Turns a JSON reply into an MPageObject of UserTimeline with Gson, keeping the element type
 * through TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.UserTimeline;

import org.json.JSONException;

public class SUserTimelineParser extends Parser<MPageObject<UserTimeline>>{

	@Override
	public MPageObject<UserTimeline> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass carries the UserTimeline argument, which erasure would drop.
       MPageObject<UserTimeline> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<UserTimeline>>() {}.getType());
        return vo;
	}
	
}

/*
 * Turns a JSON reply into an MPageObject of MFeed with Gson, for the paged feed replies.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MFeed;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class FeedParser extends Parser<MPageObject<MFeed>>{

	@Override
	public MPageObject<MFeed> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The anonymous TypeToken subclass keeps the MFeed type argument, which a raw class literal
       // would lose to erasure.
       MPageObject<MFeed> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<MFeed>>() {}.getType());
        return vo;
	}
	
}

/*
 * Maps the whole JSON reply onto one MFeed with Gson; a plain class literal suffices because MFeed
 * takes no type argument.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.MFeed;

import org.json.JSONException;

public class FeedOneParser extends Parser<MFeed>{

	@Override
	public MFeed parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       MFeed vo = gson.fromJson(paramString, MFeed.class);
       
        return vo;
	}
	
}

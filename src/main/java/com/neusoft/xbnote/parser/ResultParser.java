/*
 * Maps the whole JSON reply onto one MResult with Gson, using its class literal directly.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.MResult;

import org.json.JSONException;

public class ResultParser extends Parser<MResult>{

	@Override
	public MResult parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       MResult vo = gson.fromJson(paramString, MResult.class);
        return vo;
	}
	
}

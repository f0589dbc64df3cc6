/*
 * Turns a JSON reply into an HBaseResponse whose payload type argument is String, built with Gson.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;

import org.json.JSONException;

public class SCommonParser extends Parser<HBaseResponse<String>>{

	@Override
	public HBaseResponse<String> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass passes String as the payload type.
       HBaseResponse<String> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<String>>() {}.getType());
        return vo;
	}
	
}

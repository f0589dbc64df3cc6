/*
 * Maps the whole JSON reply onto one MCommon with Gson, unlike MCommonParser, which wraps MCommon
 * in an MPageObject.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MCommon;

import org.json.JSONException;

public class MUserParser extends Parser<MCommon>{

	@Override
	public MCommon parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
	   // The TypeToken names MCommon with no type arguments.
	   MCommon vo = gson.fromJson(paramString, new TypeToken<MCommon>() {}.getType());
        return vo;
	}
	
}

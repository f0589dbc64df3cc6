/*
 * Turns a JSON reply into an MPageObject of MCommon with Gson; MUserParser maps a reply onto a
 * bare MCommon instead.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class MCommonParser extends Parser<MPageObject<MCommon>>{

	@Override
	public MPageObject<MCommon> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass keeps the MCommon argument through erasure.
       MPageObject<MCommon> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MCommon>>() {}.getType());
        return vo;
	}
	
}

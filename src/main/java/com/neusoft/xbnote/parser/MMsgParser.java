/*
 * Turns a JSON reply into an MPageObject of MMsg with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MMsg;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class MMsgParser extends Parser<MPageObject<MMsg>>{

	@Override
	public MPageObject<MMsg> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the MMsg argument, hence the TypeToken subclass.
       MPageObject<MMsg> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<MMsg>>() {}.getType());
        return vo;
	}
	
}

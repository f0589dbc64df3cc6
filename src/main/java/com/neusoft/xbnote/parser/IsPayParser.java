/*
 * Turns a JSON reply into an MPageObject of MIsPay with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MIsPay;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class IsPayParser extends Parser<MPageObject<MIsPay>>{

	@Override
	public MPageObject<MIsPay> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the MIsPay argument, hence the TypeToken subclass.
       MPageObject<MIsPay> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MIsPay>>() {}.getType());
        return vo;
	}
	
}

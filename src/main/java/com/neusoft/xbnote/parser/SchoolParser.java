/*
 * Turns a JSON reply into an MPageObject of Mschool with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.Mschool;

import org.json.JSONException;

public class SchoolParser extends Parser<MPageObject<Mschool>>{

	@Override
	public MPageObject<Mschool> parse(String paramString)
			throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the Mschool argument, hence the TypeToken subclass.
       MPageObject<Mschool> vo = gson.fromJson(paramString, new TypeToken<MPageObject<Mschool>>() {}.getType());
        return vo;
	}
}

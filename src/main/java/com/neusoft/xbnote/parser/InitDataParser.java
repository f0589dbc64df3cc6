/*
 * Turns a JSON reply into an MPageObject of MInitData with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MInitData;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class InitDataParser extends Parser<MPageObject<MInitData>>{

	@Override
	public MPageObject<MInitData> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the MInitData argument, hence the TypeToken subclass.
       MPageObject<MInitData> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MInitData>>() {}.getType());
        return vo;
	}
	
}

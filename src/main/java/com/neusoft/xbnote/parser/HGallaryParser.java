/*
 * Turns a JSON reply into an MPageObject of HGallary with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HGallary;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class HGallaryParser extends Parser<MPageObject<HGallary>>{

	@Override
	public MPageObject<HGallary> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the HGallary argument, so the TypeToken subclass is
       // needed here.
       MPageObject<HGallary> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<HGallary>>() {}.getType());
        return vo;
	}
	
}

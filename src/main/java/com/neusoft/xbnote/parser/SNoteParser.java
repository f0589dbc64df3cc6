/*
 * Turns a JSON reply into an MPageObject of SSchoolNote with Gson, keeping the element type
 * through TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.SSchoolNote;

import org.json.JSONException;

public class SNoteParser extends Parser<MPageObject<SSchoolNote>>{

	@Override
	public MPageObject<SSchoolNote> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass carries the SSchoolNote argument, which erasure would drop.
       MPageObject<SSchoolNote> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<SSchoolNote>>() {}.getType());
        return vo;
	}
	
}

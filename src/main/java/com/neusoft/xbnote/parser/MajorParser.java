/*
 * Turns a JSON reply into an MPageObject of MMajor with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

/**
 * 学校专业解析
 */
public class MajorParser extends Parser<MPageObject<MMajor>>{
	@Override
	public MPageObject<MMajor> parse(String paramString)
			throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the MMajor argument, hence the TypeToken subclass.
       MPageObject<MMajor> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MMajor>>() {}.getType());
        return vo;
	}
}

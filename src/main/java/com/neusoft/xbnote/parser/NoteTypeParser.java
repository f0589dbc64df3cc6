/*
 * Turns a JSON reply into an MPageObject of NotetypeBean with Gson, keeping the element type
 * through TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.NotetypeBean;

import org.json.JSONException;

public class NoteTypeParser extends Parser<MPageObject<NotetypeBean>>{

	@Override
	public MPageObject<NotetypeBean> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the NotetypeBean argument, so the TypeToken subclass
       // supplies it.
       MPageObject<NotetypeBean> vo = gson.fromJson(paramString, new TypeToken<MPageObject<NotetypeBean>>() {}.getType());
        return vo;
	}
	
}

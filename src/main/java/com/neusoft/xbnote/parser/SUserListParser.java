/*
 * Turns a JSON reply into an MPageObject of MUser with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;

import org.json.JSONException;

public class SUserListParser extends Parser<MPageObject<MUser>>{

	@Override
	public MPageObject<MUser> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the MUser argument, hence the TypeToken subclass.
       MPageObject<MUser> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MUser>>() {}.getType());
        return vo;
	}
	
}

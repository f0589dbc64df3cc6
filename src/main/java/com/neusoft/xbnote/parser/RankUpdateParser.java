/*
 * Turns a JSON reply into an MPageObject of RankUpdate with Gson, keeping the element type through
 * TypeToken.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.RankUpdate;

import org.json.JSONException;

public class RankUpdateParser extends Parser<MPageObject<RankUpdate>>{

	@Override
	public MPageObject<RankUpdate> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the RankUpdate argument, hence the TypeToken
       // subclass.
       MPageObject<RankUpdate> vo = gson.fromJson(paramString, new TypeToken<MPageObject<RankUpdate>>() {}.getType());
        return vo;
	}
	
}

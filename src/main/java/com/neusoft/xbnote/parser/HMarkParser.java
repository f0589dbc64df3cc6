/*
 * Turns a JSON reply into an HBaseResponse holding a single Mark, built with Gson.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.Mark;

import org.json.JSONException;

public class HMarkParser extends Parser<HBaseResponse<Mark>>{

	@Override
	public HBaseResponse<Mark> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass carries the Mark argument, which a raw class literal would lose.
       HBaseResponse<Mark> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<Mark>>() {}.getType());
        return vo;
	}
	
}

/*
 * Turns a JSON reply into an HBaseResponse carrying a List of Mark, built with Gson from the full
 * generic type.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.Mark;

import java.util.List;

import org.json.JSONException;

public class HMarkListParser extends Parser<HBaseResponse<List<Mark>>>{

	@Override
	public HBaseResponse<List<Mark>> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // Both the List and its Mark elements reach Gson only through this TypeToken subclass;
       // erasure would drop them.
       HBaseResponse<List<Mark>> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<List<Mark>>>() {}.getType());
        return vo;
	}
	
}

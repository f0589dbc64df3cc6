/*
 * Turns a JSON reply into an HBaseResponse whose payload is a string-keyed map, for replies
 * without a dedicated model.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;

import java.util.Map;

import org.json.JSONException;

public class HCommonParser extends Parser<HBaseResponse<Map<String,Object>>>{

	@Override
	public HBaseResponse<Map<String,Object>> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // Map values get Gson's default types, e.g. {"count":3} yields the Double 3.0 and nested
       // objects become maps.
       HBaseResponse<Map<String,Object>> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<Map<String,Object>>>() {}.getType());
        return vo;
	}
	
}

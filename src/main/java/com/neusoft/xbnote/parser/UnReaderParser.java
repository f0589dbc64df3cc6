/*
 * Turns a JSON object into a map from string keys to integer values with Gson, whose anonymous
 * TypeToken keeps the generic type that erasure would otherwise lose.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;

/**
 * 未读信息解析器
 */
public class UnReaderParser  extends Parser<Map<String,Integer>>  {

	@Override
	public Map<String,Integer> parse(String json) throws JSONException {
		Gson gson = new Gson();
		Map<String,Integer> vo = gson.fromJson(json, new TypeToken<Map<String,Integer>>(){}.getType());
		return vo;
	}

}

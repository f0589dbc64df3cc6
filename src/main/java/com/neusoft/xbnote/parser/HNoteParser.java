/*
 * Turns a JSON reply into an HBaseResponse holding a single HNote, built with Gson.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;

import org.json.JSONException;

public class HNoteParser extends Parser<HBaseResponse<HNote>>{

	@Override
	public HBaseResponse<HNote> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass carries the HNote argument, which a raw class literal would lose
       // to erasure.
       HBaseResponse<HNote> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<HNote>>() {}.getType());
        return vo;
	}
	
}

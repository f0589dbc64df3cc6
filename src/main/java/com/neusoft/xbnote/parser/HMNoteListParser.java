/*
 * Turns a JSON reply into an HBaseResponse carrying a List of HNote, built with Gson from the full
 * generic type.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;

import java.util.List;

import org.json.JSONException;

public class HMNoteListParser extends Parser<HBaseResponse<List<HNote>>>{

	@Override
	public HBaseResponse<List<HNote>> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();

       // Both type arguments, the List and its HNote elements, reach Gson only through this
       // TypeToken subclass.
       HBaseResponse<List<HNote>> vo = gson.fromJson(paramString, new TypeToken<HBaseResponse<List<HNote>>>() {}.getType());
        return vo;
	}
	
}

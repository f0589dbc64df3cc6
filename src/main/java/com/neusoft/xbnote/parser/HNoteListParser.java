/*
 * Turns a JSON reply into an MPageObject of HNote with Gson, the same target type
 * SSubjectNnoteParser produces.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

public class HNoteListParser extends Parser<MPageObject<HNote>>{

	@Override
	public MPageObject<HNote> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass keeps the HNote argument that erasure would drop.
       MPageObject<HNote> vo = gson.fromJson(paramString,  new TypeToken<MPageObject<HNote>>() {}.getType());
        return vo;
	}
	
}

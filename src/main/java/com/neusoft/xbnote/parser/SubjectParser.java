/*
 * Turns a JSON reply into an MPageObject of MUserSubject with Gson and writes both the input text
 * and the result to the error log.
 */
package com.neusoft.xbnote.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUserSubject;

import org.json.JSONException;

public class SubjectParser extends Parser<MPageObject<MUserSubject>>{

	@Override
	public MPageObject<MUserSubject> parse(String paramString) throws JSONException {
		   // The full response text is logged on every call, before any parsing.
		   Log.e("notelog", "into subjectParser, paramString is "+paramString);
	   Gson gson = new Gson();
       MPageObject<MUserSubject> vo = gson.fromJson(paramString, new TypeToken<MPageObject<MUserSubject>>() {}.getType());
       // The object is logged through its toString, which prints null when Gson yields no result.
       Log.e("notelog", "parser vo is "+vo);
        return vo;
	}
	
}

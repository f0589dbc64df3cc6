/*
 * Turns a JSON reply into an MUserObject of MUserCredit with Gson, the only parser here producing
 * MUserObject.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;

import org.json.JSONException;

public class MUserCreditParser extends Parser<MUserObject<MUserCredit>>{

	@Override
	public MUserObject<MUserCredit> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // The TypeToken subclass keeps the MUserCredit argument, which a raw class literal would
       // lose.
       MUserObject<MUserCredit> vo = gson.fromJson(paramString, new TypeToken<MUserObject<MUserCredit>>() {}.getType());
        return vo;
	}
	
}

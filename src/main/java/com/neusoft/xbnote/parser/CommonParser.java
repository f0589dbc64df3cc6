/*
 * Ignores the response text and returns a new empty Object on every call.
 */
package com.neusoft.xbnote.parser;

import org.json.JSONException;

public class CommonParser extends Parser<Object>{

	@Override
	public Object parse(String paramString) throws JSONException {
        return new Object();
	}
	
}

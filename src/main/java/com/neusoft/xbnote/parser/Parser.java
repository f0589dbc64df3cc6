/*
 * Base type every response parser extends; RequestPost calls parse on the raw body text.
 */
package com.neusoft.xbnote.parser;

import org.json.JSONException;

public abstract class  Parser <T>{
	
	public abstract T parse(String paramString) throws JSONException; 
}

/*
 * Turns a JSON reply into an MPageObject of NotesHelp with Gson; NotesHelp comes from the app bean
 * package.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.app.bean.NotesHelp;
import com.neusoft.xbnote.model.MPageObject;

import org.json.JSONException;

/**
 * 笔记辅助相关记录列表解析
 */
public class SNoteHelpListParser extends Parser<MPageObject<NotesHelp>>{

	@Override
	public MPageObject<NotesHelp> parse(String paramString) throws JSONException {
	   Gson gson = new Gson();
       // A raw MPageObject.class would erase the NotesHelp argument, so the TypeToken subclass
       // supplies it.
       MPageObject<NotesHelp> vo = gson.fromJson(paramString, new TypeToken<MPageObject<NotesHelp>>() {}.getType());
        return vo;
	}
	
}

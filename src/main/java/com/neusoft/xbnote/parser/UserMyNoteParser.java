/*
 * Deserializes a JSON reply into a paged MPageObject of UserMyNote items with Gson; the anonymous
 * TypeToken carries the nested generic type so Gson builds UserMyNote elements rather than plain
 * maps.
 */
package com.neusoft.xbnote.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.UserMyNote;

import org.json.JSONException;

/**
 * 用户笔记解析
 */
public class UserMyNoteParser extends Parser<MPageObject<UserMyNote>> {

   @Override
   public MPageObject<UserMyNote> parse(String json) throws JSONException {
       Gson gson = new Gson();
       MPageObject<UserMyNote> vo = gson.fromJson(json, new TypeToken<MPageObject<UserMyNote>>(){}.getType());
       return vo;
   }
}

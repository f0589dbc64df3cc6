/*
 * Bundles a request: context, an int url id, a POST flag, a data map, and a Parser of any type.
 */
package com.neusoft.xbnote.model;

import android.content.Context;

import com.neusoft.xbnote.parser.Parser;

import java.util.HashMap;

public class RequestVo {
    public Context context;
    public int requestUrl;
    public boolean isPost;
    public HashMap<String,Object> requestDataMap;
    public Parser<?> parser;
}

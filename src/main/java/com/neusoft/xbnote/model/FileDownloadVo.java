/*
 * Download parameters: context, an int url id, a POST flag, a data map, the download url, and the
 * local file name and path.
 */
package com.neusoft.xbnote.model;

import android.content.Context;

import java.util.HashMap;

public class FileDownloadVo {
    public Context context;
    public int requestUrl;
    public boolean isPost;
    public HashMap<String, Object> requestDataMap;
    public String requestDownloadUrl;
    public String fileName;
    public String filePath;
}

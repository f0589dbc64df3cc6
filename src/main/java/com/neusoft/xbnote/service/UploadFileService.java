package com.neusoft.xbnote.service;

public class UploadFileService extends android.app.Service {
	@Override public android.os.IBinder onBind(android.content.Intent i) { return null; }
}

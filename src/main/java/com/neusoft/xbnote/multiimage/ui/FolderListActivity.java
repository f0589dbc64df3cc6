package com.neusoft.xbnote.multiimage.ui;

public class FolderListActivity extends android.app.Activity {
}

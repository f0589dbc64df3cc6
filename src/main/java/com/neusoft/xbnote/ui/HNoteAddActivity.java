package com.neusoft.xbnote.ui;

import android.view.View;

public class HNoteAddActivity extends BaseActivity {
	@Override protected void loadViewLayout() {}
	@Override protected void findViewById() {}
	@Override protected void setListener() {}
	@Override protected void processLogic() {}
	@Override public void onClickEvent(View v) {}
}

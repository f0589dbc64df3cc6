/*
 * Same name, version and back button as AboutUsActivity; activity_about must hold the same view
 * ids.
 */
package com.neusoft.xbnote.ui;

import com.neusoft.xbnote.R;

/**
 * 关于我们（旧版菜单）：与 AboutUsActivity 相同，用旧版布局
 */
public class AboutActivity extends AboutUsActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}
}

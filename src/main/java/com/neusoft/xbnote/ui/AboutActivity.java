package com.neusoft.xbnote.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.neusoft.xbnote.R;

/**
 * 关于我们（旧版菜单）：应用名称与版本号（取自包信息）
 */
public class AboutActivity extends BaseActivity {
	private TextView top_left, about_app_name, about_version;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		about_app_name = (TextView) findViewById(R.id.about_app_name);
		about_version = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		PackageManager pm = getPackageManager();
		about_app_name.setText(pm.getApplicationLabel(getApplicationInfo()));
		try {
			about_version.setText(getString(R.string.ms_version, pm.getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}
}

/*
 * Shows the app's label and version name read from PackageManager, with a back button that
 * finishes the screen.
 */
package com.neusoft.xbnote.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.xbnote.R;

/**
 * 关于我们：应用名称与版本号（取自包信息）
 */
public class AboutUsActivity extends BaseActivity {
	private Button go_back_btn;
	private TextView about_app_name, about_version;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about_us);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		about_app_name = (TextView) findViewById(R.id.about_app_name);
		about_version = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		PackageManager pm = getPackageManager();
		// The label comes from the application info, so it follows the label the manifest gives
		// the app.
		about_app_name.setText(pm.getApplicationLabel(getApplicationInfo()));
		try {
			// The version name is inserted into the ms_version format string; if the package
			// lookup fails, the text view keeps its layout value.
			about_version.setText(getString(R.string.ms_version, pm.getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		}
	}
}

/*
 * Loads the add-tag layout and looks up its tag input, add control, tag container and finish
 * button. Only top_left gets a click listener, which closes the screen; the other views get no
 * listeners here, and processLogic does nothing.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;

public class HTagAddActivity extends BaseActivity {
	private TextView top_left;
	private EditText tagET;
	private TextView add_tag;//添加标签
	private LinearLayout note_tags;//当前标签
	private Button button_finish;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_tag);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		tagET = (EditText) findViewById(R.id.tagET);
		add_tag = (TextView) findViewById(R.id.add_tag);
		note_tags = (LinearLayout) findViewById(R.id.note_tags);
		button_finish = (Button) findViewById(R.id.button_finish);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View normalView) {
		switch (normalView.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		
	}
}

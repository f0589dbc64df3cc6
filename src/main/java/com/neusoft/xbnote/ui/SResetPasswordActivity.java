package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.xbnote.R;

public class SResetPasswordActivity extends BaseActivity {
	private Button go_back_btn,show_pwd_btn,rest_password_finsh_btn;
	private EditText pwd_edittxt,valid_code_edittxt;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.rest_password_finsh);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		show_pwd_btn = (Button) findViewById(R.id.show_pwd_btn);
		rest_password_finsh_btn = (Button)findViewById(R.id.rest_password_finsh_btn);
		pwd_edittxt = (EditText)findViewById(R.id.pwd_edittxt);
		valid_code_edittxt = (EditText) findViewById(R.id.valid_code_edittxt);

	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		show_pwd_btn.setOnClickListener(this);
		rest_password_finsh_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		int _id = v.getId();
		switch(_id){
		case R.id.go_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

}

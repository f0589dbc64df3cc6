/*
 * Entry screen for registration: tapping the school, department or start-date row opens
 * SRegisterFirstActivity, and the login button opens SLoginActivity. Either way this screen
 * finishes, and processLogic has nothing to do.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.neusoft.xbnote.R;

public class SRegisterActivity extends BaseActivity
{
	private LinearLayout register_select_department, register_select_school, register_select_edu_start_date;
	private Button login_btn;

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.register);
	}

	@Override
	protected void findViewById()
	{
		register_select_department = (LinearLayout) findViewById(R.id.register_select_department);
		register_select_school = (LinearLayout) findViewById(R.id.register_select_school);
		register_select_edu_start_date = (LinearLayout) findViewById(R.id.register_select_edu_start_date);
		login_btn = (Button) findViewById(R.id.register_login_btn);
	}
	
	@Override
	protected void setListener()
	{
		register_select_department.setOnClickListener(this);
		register_select_school.setOnClickListener(this);
		register_select_edu_start_date.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			// The three rows share one target, and which row was tapped is not passed on.
			case R.id.register_select_school:
			case R.id.register_select_department:
			case R.id.register_select_edu_start_date:
				Intent intent = new Intent(mContext,SRegisterFirstActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so going back does not return to it.
				this.finish();
				break;
			case R.id.register_login_btn:
				startActivity(new Intent(mContext,SLoginActivity.class));
				finish();
				break;
		}
	}

	@Override
	protected void processLogic()
	{
		
	}
}

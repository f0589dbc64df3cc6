/*
 * Runs the first registration step: the user picks a school, a department and an entrance year on
 * separate selection screens, each opened for a result. Each choice is written both into its
 * on-screen label and into one MUser kept for the life of the activity. The confirm button checks
 * that the department and year labels hold a real choice. It then passes the accumulated MUser as
 * the "user" extra to SRegisterAccountActivity.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.util.StringUtil;

public class SRegisterFirstActivity extends BaseActivity {

	private Button go_back_btn,confirm,register_login_btn;
	private TextView school_txt,major_txt,entrance_txt;
	private LinearLayout register_select_department,register_select_edu_start_date,register_select_school;
	/**
	 * Created fresh in loadViewLayout and filled piece by piece in onActivityResult; it is the
	 * only state carried forward, so any field not chosen here stays unset on the object passed
	 * on.
	 */
	private MUser user;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_frist);
		user = new MUser();
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		confirm = (Button) findViewById(R.id.confirm);
		register_login_btn = (Button) findViewById(R.id.register_login_btn);
		school_txt = (TextView) findViewById(R.id.school_txt);
		major_txt = (TextView) findViewById(R.id.major_txt);
		entrance_txt = (TextView) findViewById(R.id.entrance_txt);
		register_select_department = (LinearLayout) findViewById(R.id.register_select_department);
		register_select_edu_start_date = (LinearLayout) findViewById(R.id.register_select_edu_start_date);
		register_select_school = (LinearLayout) findViewById(R.id.register_select_school);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		confirm.setOnClickListener(this);
		register_select_department.setOnClickListener(this);
		register_select_edu_start_date.setOnClickListener(this);
		register_select_school.setOnClickListener(this);
		register_login_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.confirm:
			// Each check rejects both an empty label and a label still showing its literal prompt
			// text. Only the department and year are required to go on; the school choice is not
			// checked.
			if(!StringUtil.isEmpty(major_txt.getText().toString()) && !"请选择院系".equals(major_txt.getText().toString())){
				if(!StringUtil.isEmpty(entrance_txt.getText().toString()) && !"请选择入学年份".equals(entrance_txt.getText().toString())){
					intent = new Intent(mContext, SRegisterAccountActivity.class);		
					// The MUser travels as an intent extra holding whichever of school, major and
					// year have been set so far.
					intent.putExtra("user", user);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "请选择入学年份~", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContext, "请选择所属专业~", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register_select_school:
			intent = new Intent(mContext, SSelectSchoolActivity.class);
			// onActivityResult dispatches on the result code, not on this request code, so the
			// value (6, 7 or 8) each selection screen returns decides which field is filled.
			startActivityForResult(intent, 6);
			break;
		case R.id.register_select_department:
			intent = new Intent(mContext, SSelectDepartmentActivity.class);
			startActivityForResult(intent,7);
			break;
		case R.id.register_select_edu_start_date:
			intent = new Intent(mContext, SelectEduStartDateActivity.class);
			startActivityForResult(intent,8);
			break;
		case R.id.register_login_btn:
			intent = new Intent(mContext,SLoginActivity.class);
			startActivity(intent);
			// Finishing after launching login means pressing back from the login screen does not
			// return here.
			finish();
			break;
		}

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 6 carries a Mschool under "school", 7 a MMajor under "major", 8 a year string
		// under "year". Any other result code, such as a cancel, matches no case and data is never
		// read.
		switch (resultCode) {
		case 6:
			Mschool mSchool = (Mschool) data.getSerializableExtra("school");
			school_txt.setText(mSchool.getName());
			user.setSchool_id(mSchool.getSid());
			user.setSchool_name(mSchool.getName());
			break;
		case 7:
			MMajor major = (MMajor) data.getSerializableExtra("major");
			user.setMajor_id(major.getMid());
			user.setMajor_name(major.getName());
			this.major_txt.setText(major.getName());
			break;
		case 8:
			String year = data.getStringExtra("year");
			user.setEntrance_year(year);
			this.entrance_txt.setText(year);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

/*
 * Edits the signed-in user's profile, held in an MUser passed by the caller. Each row opens a
 * picker or editor screen whose reply, handled in onActivityResult, writes straight into mUser and
 * the matching text view; the nickname is read from its field only when saving. saveUserInfo then
 * sends the whole object through UserService and, on a "1000" reply, updates the cached nickname
 * and the local user row keyed by the cached uid.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;

/**
 * 编辑个人资料：昵称、签名、学校、院系、入学年份
 */
public class SPersonalEditActivity extends BaseActivity {
	private Button go_back_btn, edit_person_ok;
	private EditText edit_person_nickname;
	private TextView user_signature_set, edit_person_school, edit_person_department, edit_person_time;
	private LinearLayout edit_person_signature, school_liner, department_liner, entrance_year_liner;
	private MUser mUser;
	private String uid;
	private UserService mUserService;
	private UserDao userDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.edit_person);
		// The caller must pass a MUser under "user"; processLogic and every save read it without a
		// null check.
		mUser = (MUser) getIntent().getSerializableExtra("user");
		// The local row update uses this cached uid, not any id inside mUser.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		mUserService = new UserService(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		edit_person_ok = (Button) findViewById(R.id.edit_person_ok);
		edit_person_nickname = (EditText) findViewById(R.id.edit_person_nickname);
		user_signature_set = (TextView) findViewById(R.id.user_signature_set);
		edit_person_school = (TextView) findViewById(R.id.edit_person_school);
		edit_person_department = (TextView) findViewById(R.id.edit_person_department);
		edit_person_time = (TextView) findViewById(R.id.edit_person_time);
		edit_person_signature = (LinearLayout) findViewById(R.id.edit_person_signature);
		school_liner = (LinearLayout) findViewById(R.id.school_liner);
		department_liner = (LinearLayout) findViewById(R.id.department_liner);
		entrance_year_liner = (LinearLayout) findViewById(R.id.entrance_year_liner);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		edit_person_ok.setOnClickListener(this);
		edit_person_signature.setOnClickListener(this);
		school_liner.setOnClickListener(this);
		department_liner.setOnClickListener(this);
		entrance_year_liner.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Fields start from the passed user, so a save resends unchanged values too.
		edit_person_nickname.setText(mUser.getNick_name());
		user_signature_set.setText(mUser.getUser_signature());
		edit_person_school.setText(mUser.getSchool_name());
		edit_person_department.setText(mUser.getMajor_name());
		edit_person_time.setText(mUser.getEntrance_year());
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.edit_person_signature:
			intent = new Intent(mContext, SEditSignatureActivity.class);
			intent.putExtra("signature", mUser.getUser_signature());
			// Request codes 9, 6, 7 and 8 here mirror the result codes onActivityResult switches
			// on, but only the result code is checked there.
			startActivityForResult(intent, 9);
			break;
		case R.id.school_liner:
			intent = new Intent(mContext, SSelectSchoolActivity.class);
			startActivityForResult(intent, 6);
			break;
		case R.id.department_liner:
			intent = new Intent(mContext, SSelectDepartmentActivity.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.entrance_year_liner:
			intent = new Intent(mContext, SelectEduStartDateActivity.class);
			startActivityForResult(intent, 8);
			break;
		case R.id.edit_person_ok:
			String nickname = edit_person_nickname.getText().toString().trim();
			if (StringUtil.isEmpty(nickname)) {
				Toast.makeText(mContext, "昵称不能为空~", Toast.LENGTH_LONG).show();
				break;
			}
			// mUser is changed before the call, so after a failed save it still holds the new
			// nickname and any picked values.
			mUser.setNick_name(nickname);
			saveUserInfo();
			break;
		}
	}

	/** Sends the profile to the server; on "1000" the local user row and cached nickname follow. */
	private void saveUserInfo() {
		// The progress dialog cannot be cancelled while the save is in flight.
		showProgressLoading("保存中", false);
		mUserService.insertUserInfo(mUser, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				hideProgressLoading();
				if (obj != null) {
					MCommon mPageObject = (MCommon) obj;
					if ("1000".equals(mPageObject.getCode())) {
						SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
						// Status 2 is set on the object just before it is written to the local
						// table.
						mUser.setStatus(2);
						userDao.updateUserByUID(mUser, uid);
						Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
						finish();
					} else if (mPageObject.getData() != null) {
						Toast.makeText(mContext, mPageObject.getData().getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(MError error) {
				hideProgressLoading();
				handleError(error);
			}
		});
	}

	/** Like the register screens, this switches on the result code each picker finishes with. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed with RESULT_CANCELED (0) or RESULT_OK (-1) matches no case, so data is
		// never read then; each case expects its picker to send a non-null extra.
		switch (resultCode) {
		case 6:
			Mschool mSchool = (Mschool) data.getSerializableExtra("school");
			mUser.setSchool_id(mSchool.getSid());
			mUser.setSchool_name(mSchool.getName());
			edit_person_school.setText(mSchool.getName());
			break;
		case 7:
			MMajor major = (MMajor) data.getSerializableExtra("major");
			// The major's id and name are both copied, so the save sends them together.
			mUser.setMajor_id(major.getMid());
			mUser.setMajor_name(major.getName());
			edit_person_department.setText(major.getName());
			break;
		case 8:
			// The year stays a string as sent by the picker, with no parsing.
			String year = data.getStringExtra("year");
			mUser.setEntrance_year(year);
			edit_person_time.setText(year);
			break;
		case 9:
			String signature = data.getStringExtra("signature");
			mUser.setUser_signature(signature);
			user_signature_set.setText(signature);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

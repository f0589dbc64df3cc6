/*
 * Collects a user's school, major, nickname, email, phone and invite code and submits them through
 * UserService. Intent extras supply the uid and a flow type. loadViewLayout prefills school and
 * major ids and names from the user stored locally under that uid, and processLogic copies them
 * into the fields. Typing in the school or major field queries the service and shows matches in an
 * inline ListView. A pick, or on submit an exact name match against the last results, sets sid or
 * mid; a valid submit then stores the server reply in shared preferences and the local database
 * before moving on.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.LoginSuppAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.HiScrollView;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ValidInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext, cacheSp, showProgressLoading, hideProgressLoading and handleError are not declared
 * here and come from BaseActivity.
 */
public class SupplementActivity extends BaseActivity {
	private TextView login_back;
	private TextView login_succ_title;
	private HiScrollView scrollView;
	private EditText login_school_value;
	private EditText login_profession_value;
	private EditText login_nickname_value;
	private TextView login_succ_onclick;
	private LinearLayout login_supp_mail_ll;
	private EditText login_supp_mail;
	private LinearLayout login_supp_invite_ll;
	private EditText login_supp_invitecode;
	private LinearLayout login_supp_phone_ll;
	private EditText login_supp_phone;
	private  TextView login_success_mess;
	
	private InputMethodManager inputManager;
	private UserService userService;
	private UserDao userDao;
	
	private String openId;
	private String nickname;
	private String uid;
	private String flowtype; 

	/**
	 * Last result list handed to showPopuWindow. It is stored even when the field has lost focus
	 * and the list is not shown, so getSidBySchoolName can still match a typed name against it on
	 * submit.
	 */
	List<Mschool> mschools;
	/**
	 * Cleared before each school lookup and filled by showPopuWindow, but the adapter and the item
	 * click read the list passed into showPopuWindow, not this field.
	 */
	private List<Mschool> schoolList;
	private ListView school_list_all;
	private List<MMajor> majorList;
	private ListView profession_list_all;
	private boolean pwdDisplayFlg = false;

	/**
	 * Reads the intent extras before anything else, because findViewById branches on flowtype and
	 * the user lookup needs uid.
	 */
	protected void loadViewLayout() {
		setContentView(R.layout.activity_supplement);

		openId = getIntent().getStringExtra("openId");
		nickname = getIntent().getStringExtra("nickname");
		uid = getIntent().getStringExtra("uid");
		flowtype = getIntent().getStringExtra("flowtype");
		userService = new UserService(mContext);
		userDao = new UserDao(mContext);
		MobclickAgent.onEvent(mContext, "onRegister");
		
		// user stays non-null whenever a local record exists, even without a school; processLogic
		// then fills the text fields from it.
		user = userDao.findUserByUID(uid);
		
		Logger.d(user + "=======SupplementActivity===========" + uid);
		// Ids and names are prefilled only when the stored school id is non-empty. Otherwise sid,
		// mid, schoolName and majorName stay null, and the first edit of either field triggers a
		// lookup.
		if (user != null &&  user.getSchool_id() != null && !"".equals(user.getSchool_id())){
			sid = user.getSchool_id();
			schoolName = user.getSchool_name();
			
			mid = user.getMajor_id();
			majorName = user.getMajor_name();
			Logger.d(schoolName+"-schoolName---------------------------------majorName-"+majorName);
			
		}
	}

	@Override
	protected void findViewById() {
		login_back = (TextView) findViewById(R.id.login_back);
		login_succ_title = (TextView) findViewById(R.id.login_succ_title);
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		scrollView = (HiScrollView) findViewById(R.id.scrollView);
		login_school_value = (EditText) findViewById(R.id.login_school_value);
		login_profession_value = (EditText) findViewById(R.id.login_profession_value);
		login_nickname_value = (EditText) findViewById(R.id.login_nickname_value);
		login_succ_onclick = (TextView) findViewById(R.id.login_succ_onclick);
		login_success_mess = (TextView) findViewById(R.id.login_success_mess);

		login_supp_phone_ll = (LinearLayout) findViewById(R.id.login_supp_phone_ll);
		login_supp_phone = (EditText) findViewById(R.id.login_supp_phone);
		login_supp_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

		login_supp_mail_ll = (LinearLayout) findViewById(R.id.login_supp_mail_ll);
		login_supp_mail = (EditText) findViewById(R.id.login_supp_mail);

		login_supp_invite_ll = (LinearLayout) findViewById(R.id.login_supp_invite_ll);
		login_supp_invitecode = (EditText) findViewById(R.id.login_supp_invitecode);

		/** 下拉框 */
		school_list_all = (ListView) findViewById(R.id.school_list_all);
		schoolList = new ArrayList<Mschool>();
		profession_list_all = (ListView) findViewById(R.id.profession_list_all);
		majorList = new ArrayList<MMajor>();
		
		// Flow types "1" and "99" get the supplementary-info title; every other value, including
		// null, gets the registration title.
		if("1".equals(flowtype)|| "99".equals(flowtype)){
			login_succ_title.setText("补充信息");
		}else{
			login_succ_title.setText("注册");
		}
		if("3".equals(flowtype)){	//flowtype 为 3 时昵称不可修改
			login_nickname_value.setEnabled(false); 
		}
		if("99".equals(flowtype)){
			login_success_mess.setText("");
		}
		
		// The last block overrides the first two for narrow screens. For example, width 480 fails
		// the first test and gets 1450, then passes <= 540 and ends at 700; width 720 gets 1200;
		// width 1080 gets 1450.
		WindowManager wm = this.getWindowManager();
		int window_width = wm.getDefaultDisplay().getWidth();
		int window_height = wm.getDefaultDisplay().getHeight();
		// 按屏幕宽度设置滚动区域的高度
		if(window_width > 480 && window_width <1080){
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsStrength.height = 1200;
			scrollView.setLayoutParams(paramsStrength);
		}else{
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsStrength.height = 1450;
			scrollView.setLayoutParams(paramsStrength);
		}
		if(window_width <= 540){
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsStrength.height = 700;
			scrollView.setLayoutParams(paramsStrength);
		}
		
	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		login_succ_onclick.setOnClickListener(this);
		/** 监视登录学校的文本变化 */
		login_school_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String lsv = login_school_value.getText().toString();
				boolean exeflag = false;
				Logger.d(lsv+"=========================" + schoolName);
				if (lsv != null && !"".equals(lsv.trim()) && schoolName != null && !schoolName.equals(lsv.trim())){
					exeflag = true;
				}else if(lsv != null && !"".equals(lsv.trim()) && schoolName == null){
					exeflag = true;
				} 
				if(exeflag){
					// Editing invalidates any earlier pick, so on submit the id must come from a
					// new pick or from the name fallback.
					sid = "";
					schoolList.clear();
					UserService userService = new UserService(mContext);
					// The query uses the raw text s, untrimmed, while the comparison above uses
					// the trimmed text.
					userService.findSchoolList(s.toString(),
							new IDataCallback() {
								@Override
								public void onSuccess(Object obj,
										boolean paramBoolean) {
									if (obj != null) {
										MPageObject mpage = (MPageObject) obj;
										List<Mschool> lm = mpage.getData();
										if(lm != null && lm.size() > 0){
											// An empty or null result list leaves the dropdown
											// hidden, as afterTextChanged left it.
											showPopuWindow(lm);
										}
									}
								}

								@Override
								public void onError(MError msg) {
									handleError(msg);
								}
							});
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the dropdown after every edit; only showPopuWindow shows it again, and
				// only while the field has focus.
				school_list_all.setVisibility(View.GONE);
			}
		});
		/** 监视框的焦点变化 */
		login_school_value
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							school_list_all.setVisibility(View.GONE);
						}
					}
				});
		/** 监视专业的文本变化 */
		login_profession_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the school watcher, applied to majorName and mid, with results
				// going to showMajorPopuWindow.
				String lsv = login_profession_value.getText().toString();
				boolean exeflag = false;
				Logger.d(lsv+"=========================" + majorName);
				if (lsv != null && !"".equals(lsv.trim()) && majorName != null && !majorName.equals(lsv.trim())){
					exeflag = true;
				}else if(lsv != null && !"".equals(lsv.trim()) && majorName == null){
					exeflag = true;
				} 
				if(exeflag){
					mid = "";
					majorList.clear();
					UserService userService = new UserService(mContext);
					userService.findMajorList(s.toString(),
							new IDataCallback() {
								@Override
								public void onSuccess(Object obj,
										boolean paramBoolean) {
									if (obj != null) {
										MPageObject mpage = (MPageObject) obj;
										List<MMajor> lm = mpage.getData();
										if(lm != null && lm.size() > 0){
											showMajorPopuWindow(lm);
										}
									}
								}

								@Override
								public void onError(MError msg) {
									handleError(msg);
								}
							});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				profession_list_all.setVisibility(View.GONE);
			}
		});
		/** 监视框的焦点变化 */
		login_profession_value
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							profession_list_all.setVisibility(View.GONE);
						}
					}
				});
	}
	/**
	 * Returns the sid of the first school in mschools whose name equals scName exactly, case
	 * included. It returns null for a null or empty name, when no lookup has returned yet, or when
	 * nothing matches.
	 */
	private String getSidBySchoolName(String scName){
		String ret = null;
		if(scName != null && !"".equals(scName)){
			if(mschools != null){
				for(Mschool mschool : mschools){
					if(scName.equals(mschool.getName())){
						ret = mschool.getSid();
						break;
					}
				}
			}
		}
		
		return ret;
	}
	/**
	 * Same exact-name match as getSidBySchoolName, over mMajors from the last major lookup.
	 */
	private String getMidByMajorName(String maName){
		String ret = null;
		if(maName != null && !"".equals(maName)){
			if(mMajors != null){
				for(MMajor major : mMajors){
					if(maName.equals(major.getName())){
						ret = major.getMid();
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	private MUser user;
	/**
	 * sid and mid are the ids that get submitted; null or empty means no school or major is chosen
	 * yet.
	 */
	private String sid;
	private String mid;
	private String schoolName;
	private String majorName;
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_school_value:
			profession_list_all.setVisibility(View.GONE);
			break;
		case R.id.login_profession_value:
			school_list_all.setVisibility(View.GONE);
			break;

		case R.id.login_nickname_value:
			school_list_all.setVisibility(View.GONE);
			profession_list_all.setVisibility(View.GONE);
			break;

		case R.id.login_supp_mail:
			school_list_all.setVisibility(View.GONE);
			profession_list_all.setVisibility(View.GONE);
			break;

		case R.id.login_supp_phone:
			school_list_all.setVisibility(View.GONE);
			profession_list_all.setVisibility(View.GONE);
			break;

		case R.id.login_succ_onclick:
			// Run first so its empty-field or format message is shown, but the school and major
			// checks below can overwrite that message.
			boolean flag = validSubmit(login_school_value.getText().toString(),
					login_profession_value.getText().toString(), login_nickname_value
					.getText().toString(), login_supp_mail.getText()
					.toString(), login_supp_phone.getText().toString());
			school_list_all.setVisibility(View.GONE);
			profession_list_all.setVisibility(View.GONE);
			
			Logger.d("=========|"+schoolName+"|======|"+sid +"|==");
			
			// Name lookup, by the name typed in the field, is only a fallback. An id already set by
			// a list pick or by the stored user takes precedence.
			if(!(sid != null && !"".equals(sid))){
				schoolName = login_school_value.getText().toString().trim();
				sid = this.getSidBySchoolName(schoolName);
			}
			if(!(mid!= null && !"".equals(mid))){
				majorName = login_profession_value.getText().toString().trim();
				mid = this.getMidByMajorName(majorName);
			}
			
			// A bad school leaves the switch at once, so the keyboard is not hidden in this case,
			// unlike every other submit outcome.
			if(!(schoolName != null && !"".equals(schoolName) && sid != null && !"".equals(sid))){
				login_success_mess.setText("学校输入错误，请重新输入！");
				break;
			}
			// A bad major only clears flag, so execution still reaches the keyboard hiding below.
			if(!(majorName != null && !"".equals(majorName) && mid != null && !"".equals(mid))){
				login_success_mess.setText("专业输入错误，请重新输入！");
				flag = false;
			}
			if(flag){
				// A fresh MUser is built, so fields of the loaded user that are not set here are
				// not sent.
				user = new MUser();
				user.setSchool_id(sid);
				user.setSchool_name(schoolName);
				user.setMajor_id(mid);
				user.setMajor_name(majorName);
				user.setNick_name(login_nickname_value.getText().toString());
				user.setEmail(login_supp_mail.getText()
						.toString());
				user.setMobile(login_supp_phone.getText().toString());
				user.setChannel_name(login_supp_invitecode.getText().toString());
				user.setUid(uid);
				// Each callback branch hides this progress dialog.
				showProgressLoading("验证中", false);
				userService.insertUserInfo(user, new IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						Logger.d("findPhoneLogin:" + obj);
						if (obj != null) {
							MCommon mPageObject = (MCommon) obj;
							hideProgressLoading();
							if(mPageObject.getData() != null){
								Gson gson = new Gson();
								MUser mUser = mPageObject.getData();
								Logger.d("mUser uid:" + mUser.getMsg());
								// Only code "1000" counts as success; any other code shows the
								// server's msg in the message line.
								if("1000".equals(mPageObject.getCode())){
									SpUtil.writeSpString(cacheSp, "nick_name", mUser.getNick_name());
									SpUtil.writeSpString(cacheSp, "email", mUser.getEmail());
									// The reply object, marked with status 2, replaces the stored
									// record for this uid.
									mUser.setStatus(2);
									userDao.updateUserByUID(mUser,uid);
									// Flow type "99" goes to UserInfoActivity without extras; all
									// others go to LoginExpActivity, which receives the flow type.
									if(!"99".equals(flowtype)){
										Intent Intent1 = new Intent(mContext, LoginExpActivity.class);
										Intent1.putExtra("flowtype", flowtype);
										startActivity(Intent1);
									}else{
										Intent Intent1 = new Intent(mContext, UserInfoActivity.class);
										startActivity(Intent1);
									}
									finish();
								}else{
									login_success_mess.setText(mUser.getMsg());
								}
							}
								
							
						} else {
							hideProgressLoading();
						}
					}

					@Override
					public void onError(MError msg) {
						// Errors only close the dialog; the form stays as it was, with no message.
						hideProgressLoading();
					}
				});
			}
			// Hides the soft keyboard after a submit, whether or not the data was sent.
			inputManager.hideSoftInputFromWindow(
					login_succ_onclick.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Fills the form from the stored user. When that user had no school id, schoolName and
	 * majorName are still null here, so both fields get null text.
	 */
	protected void processLogic() {
		if(user != null){
			login_school_value.setText(schoolName);
			login_profession_value.setText(majorName);
			login_nickname_value.setText(user.getNick_name());
			login_supp_phone.setText(user.getMobile());
			login_supp_mail.setText(user.getEmail());
			login_supp_invitecode.setText(user.getChannel_name());
			Logger.d(login_school_value.getText().toString()+ "-===========processLogic==========" +schoolName);
		}
		
		// Shows the sign-in dialog only while "first_login" is true and a uid is cached, then
		// clears the flag so it is shown once.
		String _uid = SpUtil.readSpString(cacheSp, "uid", "");
		boolean _fLogin = SpUtil.readSpBoolean(cacheSp, "first_login", false);
		if(_uid !=null && !"".equals(_uid) && _fLogin){
			DialogUtil.userSignIn(mContext,_uid,cacheSp,new UserService(mContext));
			SpUtil.writeSpBoolean(cacheSp, "first_login", false);
			Logger.d("=====2====="+SpUtil.readSpString(cacheSp, "email", ""));
		}
		
	}
	
	/**
	 * Checks in order school, major, nickname and email for emptiness, showing only the first
	 * failure; phone may be empty. Returns true only when every check passes.
	 */
	public boolean validSubmit(String school,String major,String nickname,String email,String phone){
		boolean ret = false;
		if (school == null || "".equals(school)) {
			login_success_mess.setText("学校不能为空");
		} else if (major == null || "".equals(major)) {
			login_success_mess.setText("专业不能为空");
		} else if (nickname == null || "".equals(nickname)) {
			login_success_mess.setText("昵称不能为空");
		} else if (email == null || "".equals(email)) {
			login_success_mess.setText("邮箱不能为空");
		} else {
			Logger.d(ValidInfo.isNumeric(email)+"============" +email +"===========" + ValidInfo.isEmail(email) );
			// Email is rejected only when it is numeric and fails isEmail. For example, "12345"
			// fails here, while a value with letters passes this check whatever its form.
			if((ValidInfo.isNumeric(email)&& !ValidInfo.isEmail(email))){
				login_success_mess.setText("邮箱格式不正确");
			}else if(phone != null && !"".equals(phone) && ValidInfo.isNumeric(phone) && !ValidInfo.isMobileNO(phone)){
				login_success_mess.setText("手机格式不正确");
			}else
				ret = true;
		}
		return ret;
	}

	/**
	 * type 1 means school and any other value means major. A non-empty id and name are stored as
	 * the pick and shown in the field; in every case the matching dropdown is hidden and given an
	 * empty LoginSuppAdapter.
	 */
	public void onAddSuccess(String id,String name, int type) {
		if (name != null && !"".equals(name) && id != null && !"".equals(id)) {
			if (type == 1) {
				schoolName = name;
				sid = id;
				login_school_value.setText(name);
				school_list_all.setVisibility(View.GONE);
				LoginSuppAdapter lsa = new LoginSuppAdapter(mContext,
						new ArrayList<>(), null, cacheSp, 1,this);
				school_list_all.setAdapter(lsa);
			} else {
				majorName = name;
				mid = id;
				login_profession_value.setText(name);
				profession_list_all.setVisibility(View.GONE);
				LoginSuppAdapter lsa = new LoginSuppAdapter(mContext, null,
						new ArrayList<>(), cacheSp, 2,this);
				profession_list_all.setAdapter(lsa);
			}
		} else {
			if (type == 1) {
				school_list_all.setVisibility(View.GONE);
				LoginSuppAdapter lsa = new LoginSuppAdapter(mContext,
						new ArrayList<>(), null, cacheSp, 1,this);
				school_list_all.setAdapter(lsa);
			} else {
				profession_list_all.setVisibility(View.GONE);
				LoginSuppAdapter lsa = new LoginSuppAdapter(mContext, null,
						new ArrayList<>(), cacheSp, 2,this);
				profession_list_all.setAdapter(lsa);
			}
		}
	}

	/**
	 * Results are stored in mschools before the focus test, so a late reply still feeds the name
	 * fallback while the dropdown stays hidden.
	 */
	private void showPopuWindow(final List<Mschool> schoolList) {  
		mschools = schoolList;
		if (login_school_value.isFocused()) {
			school_list_all.setVisibility(View.VISIBLE);
			this.schoolList.addAll(schoolList);
			schoolAdapter = new SchoolAdapter(schoolList);
			school_list_all.setAdapter( schoolAdapter);
			school_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the list captured from this call, which is the one the
					// adapter shows.
					Mschool mschool = schoolList.get(position);
					schoolName = mschool.getName();
					sid = mschool.getSid();
					login_school_value.setText(schoolName);
					school_list_all.setVisibility(View.GONE);
				}
			});
		}

	}
	
	/**
	 * Works like showPopuWindow, with majors, mMajors, mid and majorName.
	 */
	private void showMajorPopuWindow(final List<MMajor> majorList) {
		mMajors = majorList;//为了实现手工选择专业的时候，有专业的地方带出mid
		
		if (login_profession_value.isFocused()) {
			profession_list_all.setVisibility(View.VISIBLE);
			this.majorList.addAll(majorList);
			professionAdapter =new ProfessionAdapter(majorList);
			profession_list_all.setAdapter(professionAdapter);
			profession_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MMajor mMajor = majorList.get(position);
					majorName = mMajor.getName();
					mid = mMajor.getMid();
					login_profession_value.setText(majorName);
					profession_list_all.setVisibility(View.GONE);
				}
			});
		}

	}
	
	private SchoolAdapter schoolAdapter;
	/**
	 * Adapter over a fixed list with position as item id. getView inflates a new
	 * pop_adapter_option row on every call and never reuses convertView.
	 */
	public class SchoolAdapter extends BaseAdapter{
		private List<Mschool> schools;
		public SchoolAdapter(List<Mschool> schools) {
			this.schools = schools;
		}
		@Override
		public int getCount() {
			return schools.size();
		}

		@Override
		public Object getItem(int position) {
			return schools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.pop_adapter_option, null);
			TextView item_text = (TextView) view.findViewById(R.id.item_text);
			item_text.setText(schools.get(position).getName());
			return view;
		}
	}



	private ProfessionAdapter professionAdapter;
	private List<MMajor> mMajors;
	public class ProfessionAdapter extends BaseAdapter{
		/**
		 * This field hides the activity's own mMajors inside the adapter; both point to the list
		 * passed from showMajorPopuWindow.
		 */
		private List<MMajor> mMajors;
		public ProfessionAdapter(List<MMajor> mMajors) {
			this.mMajors = mMajors;
		}
		@Override
		public int getCount() {
			return mMajors.size();
		}
		@Override
		public Object getItem(int position) {
			return mMajors.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.pop_adapter_option, null);
			TextView item_text = (TextView) view.findViewById(R.id.item_text);
			item_text.setText(mMajors.get(position).getName());
			return view;
		}
		
	}


	
}

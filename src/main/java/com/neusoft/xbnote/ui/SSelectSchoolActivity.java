/*
 * Lets the user pick a school by typing part of its name and tapping a match. Each non-blank edit
 * of the search box calls UserService.findSchoolList with the text. A non-null response replaces
 * _dataList and the adapter together, and errors go to handleError. Tapping a row returns that
 * Mschool under "school" with result code 6 and finishes. processLogic installs an adapter over
 * the empty list first, so the ListView already has one before any search answers.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SchoolListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校
 * 
 * 
 */
public class SSelectSchoolActivity extends BaseActivity {

	private ListView mSchoolList;
	private EditText mSchoolEdittxt;
	private SchoolListAdapter _dataAdapter;
	private List<Mschool> _dataList;
	private Button mGoBackBtn;

	private UserService mUserService;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_school);
		mUserService = new UserService(mContext);
		_dataList = new ArrayList<Mschool>();
	}

	@Override
	protected void findViewById() {
		mSchoolEdittxt = (EditText) findViewById(R.id.search_school_edittxt);
		mSchoolList = (ListView) findViewById(R.id.select_school_list);
	}

	@Override
	protected void setListener() {

		mSchoolEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int befrore,
					int count) {

				boolean exeflag = false;

				// Whitespace-only input such as "  " sends no request. Otherwise the untrimmed
				// text from s is the query, so " ab" is sent as " ab".
				String lsv = mSchoolEdittxt.getText().toString();

				if (lsv != null
						&& !"".equals(lsv.trim()))
					exeflag = true;

				if (exeflag) {

					// Every qualifying keystroke starts a request, so whichever onSuccess runs
					// last determines the rows shown.
					mUserService.findSchoolList(s.toString(),
							new IDataCallback() {

								@SuppressWarnings("unchecked")
								@Override
								public void onSuccess(Object obj, boolean paramBoolean) {
									if (obj != null) {

										MPageObject<Mschool> mpage = (MPageObject<Mschool>) obj;

										// Replaces the list and adapter together, which keeps tap
										// positions aligned with the visible rows.
										_dataList = (List<Mschool>) mpage.getData();

										_dataAdapter = new SchoolListAdapter(mContext, _dataList);
										mSchoolList.setAdapter(_dataAdapter);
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
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mSchoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Mschool _school = _dataList.get(position);

				Bundle _b = new Bundle();
				_b.putSerializable("school", _school);
				Intent intent = new Intent();
				intent.putExtras(_b);
				// The caller receives result code 6 with the "school" extra. setResult has to come
				// before finish() for the result to be delivered.
				SSelectSchoolActivity.this.setResult(6, intent);

				SSelectSchoolActivity.this.finish();

			}
		});

	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {

		// Needs mSchoolList already bound by findViewById. The adapter wraps the empty list built
		// in loadViewLayout until a search answers.
		_dataAdapter = new SchoolListAdapter(mContext, _dataList);
		mSchoolList.setAdapter(_dataAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

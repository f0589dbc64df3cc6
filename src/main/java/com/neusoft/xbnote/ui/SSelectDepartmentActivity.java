/*
 * Lets the user pick a department (major) by typing part of its name and tapping a match, then
 * hands the pick back to the screen that started it. Each non-blank edit calls
 * UserService.findMajorList with the current text. A non-null response replaces _dataList and the
 * adapter together, and errors go to BaseActivity's handleError. Tapping a row stores that MMajor
 * under "major", sets result code 7 and finishes, so the caller gets it in its onActivityResult.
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
import com.neusoft.xbnote.adapter.MajorListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所属学院
 * 
 *
 */
public class SSelectDepartmentActivity extends BaseActivity {

	private ListView mMajorList;
	private EditText deparment_edittxt;
	private Button mGoBackBtn;
	private MajorListAdapter _dataAdapter;
	/**
	 * Starts empty and is replaced wholesale by each response rather than appended to; click
	 * positions index straight into it.
	 */
	private List<MMajor> _dataList;
	
	private UserService mUserService;

	
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_department);
		mUserService = new UserService(mContext);
		_dataList = new ArrayList<MMajor>();

	}

	@Override
	protected void findViewById() {
		deparment_edittxt = (EditText) findViewById(R.id.deparment_edittxt);
		mMajorList = (ListView) findViewById(R.id.select_department_list);
		mGoBackBtn = (Button) findViewById(R.id.go_back_btn);	
	}

	@Override
	protected void setListener() {

		deparment_edittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int befrore,
					int count) {

				boolean exeflag = false;

				String lsv = deparment_edittxt.getText().toString();

				if (lsv != null
						&& !"".equals(lsv.trim()))
					exeflag = true;

				if (exeflag) {

					// Sends s.toString(), the untrimmed text, so " x" is queried as " x";
					// whitespace-only input sends no request.
					mUserService.findMajorList(s.toString(), new IDataCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object obj,boolean paramBoolean) {
							// A null result leaves the previous list and adapter on screen.
							if (obj != null) {
								
								MPageObject<MMajor> mpage = (MPageObject<MMajor>)obj;

								_dataList = (List<MMajor>) mpage.getData();

								_dataAdapter = new MajorListAdapter(mContext, _dataList);
								mMajorList.setAdapter(_dataAdapter);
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
		
		mMajorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				MMajor major = _dataList.get(position);
				
				Bundle _b = new Bundle();
				// putSerializable only accepts a Serializable, so MMajor must implement it; the
				// caller reads the pick back under the "major" key.
				_b.putSerializable("major", major);
				Intent intent = new Intent();
				intent.putExtras(_b);
				// The result has to be set before finish() for the caller to receive it together
				// with the extras.
				SSelectDepartmentActivity.this.setResult(7, intent);

				SSelectDepartmentActivity.this.finish();
				
			}
		});
		
		
		mGoBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

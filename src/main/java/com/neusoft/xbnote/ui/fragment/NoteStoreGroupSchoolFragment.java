/*
 * Shows the schools fetched through UserService.getSchoolList and opens SSchoolNoteListActivity
 * for the tapped one. onCreateView inflates the layout, and initView wires the list, adapter and
 * service before it starts the request. The success callback replaces schoolList and pushes it
 * into the adapter. The click listener reads that same schoolList by position, so rows and list
 * entries stay in the same order.
 */
package com.neusoft.xbnote.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SchoolListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.SSchoolNoteListActivity;
import com.neusoft.xbnote.util.Logger;

import java.util.List;

/**
 * The school page of the group tab: the schools that have notes, loaded from the server; a tap
 * opens that school's note list.
 */
public class NoteStoreGroupSchoolFragment extends Fragment {
	private View mView;
	private ListView mListView;
	private SchoolListAdapter mListAdapter;
	private List<Mschool> schoolList;

	private UserService mUserService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.note_store_group_school, container, false);
		initView();
		return mView;
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.group_school_list);
		mListView.setOnItemClickListener(_onItemClickListener);
		// The adapter starts with schoolList as it stands before any reply, which is null on first
		// creation; the data comes later through updateAdapter.
		mListAdapter = new SchoolListAdapter(getActivity(), schoolList);
		mListView.setAdapter(mListAdapter);

		mUserService = new UserService(getActivity());
		loadSchoolData();
	}

	/**
	 * 加载学校列表 与服务器交互 .
	 */
	private void loadSchoolData() {
		mUserService.getSchoolList(new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				Logger.d("========getSchoolList==============" + obj);
				// The reply can arrive after the fragment is detached.
				if (obj == null || getActivity() == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				MPageObject<Mschool> _obj = (MPageObject<Mschool>) obj;
				// Kept in the field as well as passed to the adapter, because the click listener
				// maps a row position back to a school through this list.
				schoolList = _obj.getData();
				mListAdapter.updateAdapter(schoolList);
			}

			// A failed request leaves the list as it was.
			@Override
			public void onError(MError error) {

			}
		});
	}

	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Mschool school = schoolList.get(arg2);
			Intent intent = new Intent(getActivity(), SSchoolNoteListActivity.class);
			intent.putExtra("sid", school.getSid());
			intent.putExtra("title", school.getName());
			startActivity(intent);
		}
	};
}

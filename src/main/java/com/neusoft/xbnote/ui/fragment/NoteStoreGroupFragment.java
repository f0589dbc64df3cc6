/*
 * Switches between a major tab and a school tab inside group_container, using the child fragment
 * manager. onCreateView binds the two tab headers and hides the school indicator. initData then
 * puts a NoteStoreGroupMajorFragment in the container, so major is the tab shown first. Each tab
 * click replaces the container with a new instance of that tab's fragment, shows only that tab's
 * indicator image and gives its label the highlight color.
 */
package com.neusoft.xbnote.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;

public class NoteStoreGroupFragment extends Fragment {
	private View mView;
	
	private ImageView mSchoolImg,mMajorImg;
	private LinearLayout mMajor,mSchool;
	private RelativeLayout mContainer;
	private TextView mTxtSchool,mTxtMajor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.note_store_group_tab, container, false);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		mContainer = (RelativeLayout) mView.findViewById(R.id.group_container);
		mMajor = (LinearLayout) mView.findViewById(R.id.txt_major_layout);
		mSchool = (LinearLayout) mView.findViewById(R.id.txt_school_layout);
		mMajor.setOnClickListener(_listener);
		mSchool.setOnClickListener(_listener);

		mSchoolImg = (ImageView) mView.findViewById(R.id.school_img);
		// Only the school indicator is hidden at start, to match the major tab that initData shows
		// first; the starting label colors come from the layout.
		mSchoolImg.setVisibility(View.INVISIBLE);
		mMajorImg =(ImageView) mView.findViewById(R.id.major_img);
		mTxtSchool = (TextView)mView.findViewById(R.id.txt_school);
		mTxtMajor = (TextView)mView.findViewById(R.id.txt_major);
		
	}
	
	private void initData(){
		// The child manager makes the nested fragment belong to this fragment, so it follows this
		// fragment's lifecycle instead of the activity's.
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction ft = childFragmentManager.beginTransaction();
		Fragment _f = new NoteStoreGroupMajorFragment();
		ft.replace(R.id.group_container, _f);
		ft.commit();
	}
	
	View.OnClickListener _listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A replace drops the previous child. Switching tabs therefore discards that tab's
			// state, and the new instance loads its data again.
			FragmentManager childFragmentManager = getChildFragmentManager();
			//每次点击执行事务
			FragmentTransaction ft = childFragmentManager.beginTransaction();
			int id = arg0.getId();
			switch (id) {
				case R.id.txt_school_layout:
					// A new instance is created on every click, even when the school tab is
					// already showing.
					Fragment _fSchool = new NoteStoreGroupSchoolFragment();
					ft.replace(R.id.group_container, _fSchool);
					ft.commit();
					mMajorImg.setVisibility(View.INVISIBLE);
					mSchoolImg.setVisibility(android.view.View.VISIBLE);
					mTxtSchool.setTextColor(getResources().getColor(R.color.color_main_title_bg));
					mTxtMajor.setTextColor(getResources().getColor(R.color.list_divider));
					break;
				case R.id.txt_major_layout:
					Fragment _fMajor = new NoteStoreGroupMajorFragment();
					ft.replace(R.id.group_container, _fMajor);
					ft.commit();
					mSchoolImg.setVisibility(View.INVISIBLE);
					mMajorImg.setVisibility(android.view.View.VISIBLE);
					mTxtSchool.setTextColor(getResources().getColor(R.color.list_divider));
					mTxtMajor.setTextColor(getResources().getColor(R.color.color_main_title_bg));
					break;
			}
		}
	};
}

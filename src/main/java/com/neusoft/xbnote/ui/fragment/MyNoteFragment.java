/*
 * Shows the logged-in user's notes in a pull-to-refresh list, fed page by page from
 * NoteService.findUserMyNote. The scroll callback sets isListViewTop and the last-item callback
 * sets isListViewBottom, and onRefresh reads both to choose between reloading page 0 and appending
 * page currPage + 1. _dataList backs the adapter, and tapping a row opens SNoteManagerActivity
 * with that note's data.
 */
package com.neusoft.xbnote.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.CustomerListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.SNoteManagerActivity;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyNoteFragment extends Fragment{
	private View mView;
	private PullToRefreshListView mListView;
	private LinearLayout mListEmpty;
	/**
	 * Action codes for loadLvFeedData: INIT replaces the list and the adapter, while MORE appends
	 * to them.
	 */
	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	protected static final int HIDE_NOTIFICATION = 3;
	private static final int REFRESHABLE_MYNOTE_VIEW_ID = 1;
	private CustomerListAdapter mAdapter;
	/**
	 * Index of the last page merged into _dataList; it is reset to 0 on every full reload.
	 */
	private int currPage = 0;
	/**
	 * Set once the last row has been shown; nothing here sets it back to false.
	 */
	private boolean isListViewBottom = false;
	private boolean isListViewTop = false;
	private NoteService mNoteService;
	/**
	 * Rows shown by mAdapter: INIT swaps in the server's list, and MORE appends to it.
	 */
	List<HNote> _dataList = new ArrayList<HNote>();
	
	private static MyNoteFragment mSelf;
	private LinearLayout my_note_refreshview;
	/**
	 * Lazily creates one shared static instance, separate from any instance built with new, such
	 * as the one MainFragment adds to its pager.
	 */
	public static MyNoteFragment getInstance() {
		if (mSelf == null) {
			mSelf = new MyNoteFragment();
		}
		return mSelf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.list_my_note_fragment_1, container, false);
		initView();
		return mView;
	}

	 @Override
     public void onAttach(Activity activity) {
     	super.onAttach(activity);
     }
     @Override
	public void onResume() {
     	super.onResume();
	}
     
	@SuppressWarnings("unchecked")
	private void initView() {
		my_note_refreshview = (LinearLayout)mView.findViewById(R.id.my_note_refreshview);
		
		//数据初始化
		mNoteService = new NoteService(getActivity());
		mListView = (PullToRefreshListView)mView.findViewById(R.id.my_note_list);
		//空数据时显示的视图
		mListEmpty = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.note_list_empty, null);
		mListView.setEmptyView(mListEmpty);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mListView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                
                // A pull at the top always reloads page 0 and resets currPage, so later "more"
                // requests continue from the first page.
                if (isListViewTop) {
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);
					Log.e("sunyu", "pull to up");
				}

				// Loading more needs the list to be away from the top and the last row to have
				// been seen at least once.
				if (!isListViewTop && isListViewBottom) {
					loadLvFeedData(currPage + 1, LISTVIEW_ACTION_MORE);
					Log.e("sunyu", "pull to down");
				}

			}});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
				switch (scrollState) {
				default:
					Log.e("sunyu", "state is "+scrollState);
					break;
				}
			}
			@Override
			public void onScroll(AbsListView scrollView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount){
				// Top means the first row is visible, whatever its scroll offset.
				if (scrollView.getFirstVisiblePosition() == 0) {
					Log.e("sunyu", "listview top");
					isListViewTop = true;
				} else {
					isListViewTop = false;
				}

				Log.e("sunyu", "arg1 is" + visibleItemCount);
				Log.e("sunyu", "arg2 is " + totalItemCount);

			}});
		
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				isListViewBottom = true;
				Log.e("sunyu", "isBottom is true");
				Toast.makeText(getActivity().getApplicationContext(), "End of list", Toast.LENGTH_SHORT).show();
			}});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SNoteManagerActivity.class);
				// List positions are offset by one from _dataList, so position 1 maps to index 0.
				HNote _note = _dataList.get(position-1);
				intent.putExtra("nid", _note.getNid());
				intent.putExtra("bid", _note.getBid());
				
				intent.putExtra("usernote", _note);
				intent.putExtra("booklist",_note.getBook_list());
				//为下一个页面传递数据
				getActivity().startActivity(intent);
			}});
		
		// The first page loads as soon as the view is built.
		initData();
	}
	
	public void initData() {
		currPage = 0;
		loadLvFeedData(currPage, LISTVIEW_ACTION_INIT);
	}
	
	/**
	 * uid is read from the "cache" preferences on every call and the page number is sent as a
	 * string; action only decides how the callback merges the response.
	 */
	public void loadLvFeedData(int curPages, final int action) {
		SharedPreferences cacheSp = null;
		cacheSp = getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE);
		String uid = SpUtil.readSpString(cacheSp, "uid", "");
		
		mNoteService.findUserMyNote(uid, String.valueOf(curPages), new IDataCallback(){
			public void onSuccess(Object data, boolean flag) {
				// A null response shows an error toast only while the fragment is attached, but
				// the refresh spinner is always stopped.
				if (data == null) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "请求错误，请稍候再试~", Toast.LENGTH_LONG).show();
					mListView.onRefreshComplete();
					return;
				} else {
					@SuppressWarnings("unchecked")
					HBaseResponse<List<HNote>> response = (HBaseResponse<List<HNote>>) data;
					List<HNote> _myNotes = response.getData();

					switch (action) {
					case LISTVIEW_ACTION_INIT:
						// The old list is emptied before the reference moves to the response list,
						// and a fresh adapter is built for it; while detached, the list is still
						// swapped but the adapter and the spinner are left as they were.
						if (_dataList != null)
							_dataList.clear();
						_dataList = _myNotes;
						if(getActivity() != null) {
							mAdapter = new CustomerListAdapter(getActivity().getApplicationContext(), _dataList);
							mListView.setAdapter(mAdapter);
							mListView.onRefreshComplete();
						}
						break;
					case LISTVIEW_ACTION_MORE:
						// currPage advances only when the page brought notes, so an empty page is
						// asked for again next time. For example, with currPage 0 and 10 notes
						// returned for page 1, currPage becomes 1 and the next pull asks for page
						// 2.
						if (_dataList != null && _myNotes != null && !_myNotes.isEmpty()) {
							_dataList.addAll(_myNotes);
							currPage ++;
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						break;
					}
				}
			}
			// Errors only stop the refresh spinner, and the list keeps its current rows.
			public void onError(MError error) {
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Performs the same adapter update as the callback: INIT builds a new adapter on _dataList,
	 * and MORE only notifies the current one.
	 */
	private void refreshAdapter(int action) {
		switch (action) {
			case LISTVIEW_ACTION_INIT:
				mAdapter = new CustomerListAdapter(getActivity().getApplicationContext(), _dataList);
				mListView.setAdapter(mAdapter);
				break;
			case LISTVIEW_ACTION_MORE:
				mAdapter.notifyDataSetChanged();
				break;
		}
	}
	
}

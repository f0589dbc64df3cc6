/*
 * Shows a paged list of notes for one school, whose id and title come from the "sid" and "title"
 * intent extras. Pages come from NoteService.findNoteListBySchoolId, starting at page 0. A pull
 * while the list is at its top reloads page 0 and replaces the rows. A pull after the last item
 * became visible requests the next page and appends it. Scroll and last-item listeners keep the
 * two flags that pick which load a pull starts, and currPage steps back whenever an append fails
 * or returns nothing. Tapping a row opens SNoteDetailActivity with the note wrapped as an HNote.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SSchoolNoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.SSchoolNote;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 校园笔记-列表
 */
public class SSchoolNoteListActivity extends BaseActivity{
	
	protected static final int LISTVIEW_ACTION_INIT = 0; // 初始化ListView
	protected static final int LISTVIEW_ACTION_MORE = 1; // 加载更多
	protected static final int LISTVIEW_ACTION_REFRESH = 2; // 刷新
	protected static final int HIDE_NOTIFICATION = 3;
	
	private PullToRefreshListView mListView;
	private NoteService mNoteService;
	private Button mBackBtn;
	
	/**
	 * Page last requested: raised before a MORE load and lowered again if that load is empty or
	 * fails, so it ends on the last page that returned rows.
	 */
	private int currPage = 0;
	private String school_id;
	private String title;
	private String uid;
	private TextView titleText;
	private SSchoolNoteListsAdapter mSubjectNoteAdapter;
	/**
	 * _dataList is the one list instance the adapter renders across loads; _datas holds only the
	 * most recent page.
	 */
	private List<SSchoolNote> _dataList,_datas;
	/**
	 * isListViewTop follows onScroll, true whenever the first visible row is position 0;
	 * isListViewBottom is set when the last item shows and cleared when the list returns to the
	 * top.
	 */
	private boolean isListViewTop;
	private boolean isListViewBottom;
	
	
	
	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.note_list);
		// getExtras() must be non-null, so the activity has to be started with extras, at least
		// "sid" and "title", or this line throws.
		school_id = this.getIntent().getExtras().getString("sid");
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		title = this.getIntent().getExtras().getString("title");
		mNoteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView)findViewById(R.id.notes_list_listview);
		mBackBtn = (Button) findViewById(R.id.go_back_btn);
		titleText = (TextView) findViewById(R.id.list_title);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(_onItemClickListener);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				//更新刷新时间
				String label = DateUtils.formatDateTime(SSchoolNoteListActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Exactly one flag must be true for a load to start; both true or both false
				// starts nothing. Example: with currPage 2 and the last row visible, a pull calls
				// loadLvFeedData(3, LISTVIEW_ACTION_MORE).
				if (isListViewTop &&  !isListViewBottom) {
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);
					Log.e("xbnote_list", "pull to up");
				}
				if (!isListViewTop && isListViewBottom ) {
					loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
					Log.e("xbnote_list", "pull to down");
				}
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				isListViewBottom = true;
				Toast.makeText(mContext, "End of list", Toast.LENGTH_SHORT).show();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch (scrollState) {
				default:
					Log.e("xbnote_list", "state is " + scrollState);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚到到listview的顶部
				if (view.getFirstVisiblePosition() == 0 ) {
					Log.e("xbnote_list", "listview top");
					isListViewTop = true;
					isListViewBottom = false;
				}else
					isListViewTop = false;
					
				Log.e("xbnote_list", "arg1 is" + visibleItemCount);
				Log.e("xbnote_list", "arg2 is " + totalItemCount);

			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		int _id = v.getId();
		switch (_id) {
		case R.id.go_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		titleText.setText(title);
		_dataList = new ArrayList<SSchoolNote>();
		loadLvFeedData(currPage,LISTVIEW_ACTION_INIT);
	}
	
AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position runs one ahead of the data index, so position 1 reads
			// _dataList.get(0).
			SSchoolNote note = _dataList.get(position-1);
			HNote _note = new HNote(note);
			Intent noteDetailIntent = new Intent(mContext, SNoteDetailActivity.class);
			// The uid is read again from the cache here instead of using the field loaded at
			// start.
			noteDetailIntent.putExtra("uid",SpUtil.readSpString(cacheSp, "uid", ""));
			noteDetailIntent.putExtra("nid", _note.getNid());
			noteDetailIntent.putExtra("hnote",_note);
			startActivity(noteDetailIntent);
		}
	};
	
	/**
	 * curPages is sent as a string page number and action chooses how a non-empty page merges into
	 * _dataList; the list and currPage change only inside the callback.
	 */
	public void loadLvFeedData(int curPages, final int action) {

		
		mNoteService.findNoteListBySchoolId(school_id, String.valueOf(curPages),	new IDataCallback() {

					@Override
					public void onSuccess( Object object, boolean paramBoolean) {

						// 刷新界面
						if (object != null) {
							MPageObject<SSchoolNote> mPageObject = (MPageObject<SSchoolNote>) object;
							// A missing or empty page stops the refresh indicator and, for MORE,
							// undoes the earlier increment: an empty page 3 brings currPage back
							// to 2.
							if (mPageObject.getData() == null || mPageObject.getData().size()==0) {
								if (action == LISTVIEW_ACTION_MORE) {
									currPage--;
								}
								mListView.onRefreshComplete();
							}
							if (mPageObject.getData() != null && mPageObject.getData().size()!=0) {
								_datas = mPageObject.getData();
								switch (action) {
								case LISTVIEW_ACTION_INIT:
									if(_dataList ==null ){
										_dataList = new ArrayList<SSchoolNote>();
									}
									// INIT empties the list in place, refills it with this page
									// and sets a new adapter over it.
									_dataList.clear();
									_dataList.addAll(_datas);
									mSubjectNoteAdapter = new SSchoolNoteListsAdapter(mContext, _dataList);
									mListView.setAdapter(mSubjectNoteAdapter);
									mListView.onRefreshComplete();
									
									break;
								case LISTVIEW_ACTION_MORE:
									// MORE appends and only notifies the adapter, so it needs
									// mSubjectNoteAdapter to exist from an earlier non-empty INIT
									// load.
									if (_dataList != null) {
										_dataList.addAll(_datas);
									}
									mSubjectNoteAdapter.notifyDataSetChanged();
									mListView.onRefreshComplete();
									
									break;
								// No call in this activity passes LISTVIEW_ACTION_REFRESH, and
								// this branch changes nothing.
								case LISTVIEW_ACTION_REFRESH:
									if (mPageObject.getData() != null && mPageObject.getData().size()==0) {
										
									} 
									
									break;

								}
							}
						}
					}

					@Override
					public void onError(MError error) {
						// A failure rolls back the page counter the same way an empty page does,
						// stops the refresh indicator, and leaves reporting to handleError.
						if (action == LISTVIEW_ACTION_MORE) {
							currPage--;
						}
						mListView.onRefreshComplete();
						handleError(error);
						
					}

				});
	}
}

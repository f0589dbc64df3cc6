/*
 * Shows the notes of one subject, identified by the "sid" int extra, in a pull-to-refresh list and
 * opens a tapped note in SNoteDetailActivity. processLogic starts the first load. loadLvFeedData
 * calls findNoteListBySid and, on a non-null response, replaces _dataList and the adapter; the
 * refresh animation ends on success and on error alike. The scroll and last-item listeners keep
 * isListViewTop and isListViewBottom current, and onRefresh reads both to choose between reloading
 * page 0 and requesting the next page.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SubjectNoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.List;

/**
 * 科目笔记列表
 *
 */
public class SSubjectNoteListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private NoteService mNoteService;
	private List<HNote> _dataList;
	private SubjectNoteListsAdapter mSubjectNoteAdapter;
	/**
	 * Raised only by a pull at the bottom, and a top pull reloads with 0 without resetting it.
	 * After two bottom pulls it is 2; a top pull then requests 0, and the next bottom pull asks
	 * for 3.
	 */
	private int currPage = 0;
	private int sid;

	private Button mBackBtn;

	/**
	 * isListViewTop follows the first visible row. isListViewBottom becomes true only when the
	 * last item shows and false only when the first row is visible again.
	 */
	private boolean isListViewTop,isListViewBottom;


	protected static final int LISTVIEW_ACTION_INIT     = 0;
	protected static final int LISTVIEW_ACTION_MORE     = 1;
	protected static final int LISTVIEW_ACTION_REFRESH  = 2;
	protected static final int HIDE_NOTIFICATION   = 3;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.note_list);
		// getExtras() must not be null, so the starting intent has to carry extras; if the "sid"
		// key is missing, getInt gives 0.
		sid = getIntent().getExtras().getInt("sid");
		mNoteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.notes_list_listview);
		mBackBtn = (Button) findViewById(R.id.go_back_btn);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(_onItemClickListener);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the refresh header with the local date and time of this pull,
				// abbreviated.
				String label = DateUtils.formatDateTime(
						SSubjectNoteListActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only one of the two flags decides the branch: at the top without having reached
				// the bottom it reloads page 0; at the bottom and not the top it moves to the next
				// page. When both flags are equal the pull loads nothing and is completed here.
				if(SSubjectNoteListActivity.this.isListViewTop && !SSubjectNoteListActivity.this.isListViewBottom){
					loadLvFeedData(0,LISTVIEW_ACTION_INIT);
					Log.e("sunyu","pull to up");
				};
				if(!SSubjectNoteListActivity.this.isListViewTop && SSubjectNoteListActivity.this.isListViewBottom){
					loadLvFeedData(++SSubjectNoteListActivity.this.currPage , LISTVIEW_ACTION_MORE);
					Log.e("sunyu","pull to down");
				}
				if(SSubjectNoteListActivity.this.isListViewTop == SSubjectNoteListActivity.this.isListViewBottom){
					mListView.onRefreshComplete();
				}

			}
		});

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// This is the only place the bottom flag is set. It stays true while scrolling
				// back up until onScroll sees row 0 again.
				isListViewBottom = true;
				Toast.makeText(SSubjectNoteListActivity.this.mContext, "End of list",
						Toast.LENGTH_SHORT).show();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
			{
				switch (paramInt)
				{
					default:
						Log.e("sunyu", "state is " + paramInt);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int arg1,
								 int arg2)
			{
				// At the very top the bottom flag is cleared, so reaching the end and then
				// scrolling back to row 0 lets the next pull reload page 0 instead of loading
				// more.
				if (paramAbsListView.getFirstVisiblePosition() == 0)
				{
					Log.e("sunyu", "listview top");
					isListViewTop = true;
					isListViewBottom = false;
				}
				else
				{
					isListViewTop = false;
				};
				Log.e("sunyu", "arg1 is" + arg1);
				Log.e("sunyu", "arg2 is " + arg2);
			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		int _id = view.getId();
		switch (_id) {
		case R.id.go_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
			loadLvFeedData(currPage,LISTVIEW_ACTION_INIT);
	}


	public void loadLvFeedData(int curPages ,int action) {

		mNoteService.findNoteListBySid("", sid, new IDataCallback()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj,boolean paramBoolean) {
				// Called before the null check, so the pull indicator resets even when the
				// response carries no data.
				mListView.onRefreshComplete();
				// A null result, as a failed request arrives, leaves the list as it is.
				if (obj != null) {
					MPageObject<HNote> _ret = (MPageObject<HNote>) obj;
					_dataList = _ret.getData();

					mSubjectNoteAdapter = new SubjectNoteListsAdapter(mContext, _dataList);
					mListView.setAdapter(mSubjectNoteAdapter);
				}

			}

			@Override
			public void onError(MError error) {
				mListView.onRefreshComplete();
			}
		});
	}

	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
		{
			// position is offset by one for the pull-to-refresh header row
			HNote note = _dataList.get(position - 1);
			// The uid is read from the cached preferences on every click rather than kept in a
			// field.
			Intent noteDetailIntent = new Intent(SSubjectNoteListActivity.this.mContext, SNoteDetailActivity.class);
			noteDetailIntent.putExtra("uid", SpUtil.readSpString(SSubjectNoteListActivity.this.cacheSp, "uid", ""));
			noteDetailIntent.putExtra("nid",note.getNid());
			noteDetailIntent.putExtra("hnote",note);
			SSubjectNoteListActivity.this.startActivity(noteDetailIntent);
		}
	};

}

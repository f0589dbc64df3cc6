/*
 * Lists the notes a given user has downloaded, paged from NoteService by that user's uid, taken
 * from the serialized user in the starting intent. A pull at the top reloads page 0 into a new
 * adapter, and a pull after the last item was seen appends the next page. The scroll and last-item
 * listeners share top and bottom flags that choose between these, and currPage holds the last page
 * requested.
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
import com.neusoft.xbnote.adapter.SUserNoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户下载的笔记列表
 */
public class SUserDownloadNoteListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	protected static final int HIDE_NOTIFICATION = 3;
	private boolean isListViewBottom;
	private boolean isListViewTop;
	private int currPage = 0;
	private NoteService mNoteService;
	private SUserNoteListsAdapter mAdapter;
	private List<HNote> _dataList;
	private List<HNote> _datas;
	private Button mBackBtn;
	private String title;
	private TextView titleText;
	private MUser user;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.note_list);
		// The user extra must be present, because every page request reads its uid.
		user = (MUser) getIntent().getSerializableExtra("user");
		mNoteService = new NoteService(this);
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView) this.findViewById(R.id.notes_list_listview);
		mBackBtn = (Button) findViewById(R.id.go_back_btn);
		titleText = (TextView) findViewById(R.id.list_title);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(_onItemClickListener);
		// 设置更新时间
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SUserDownloadNoteListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);

				// Update the LastUpdatedLabel
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A top pull with the bottom flag clear restarts at page 0; a pull that matches
				// neither branch sends no request.
				if (isListViewTop && !isListViewBottom) {
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);
					Log.e("noteapp", "pull to up");
				}

				// currPage is raised before the request and lowered again if the request fails.
				if (!isListViewTop && isListViewBottom) {
					loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
					Log.e("noteapp", "pull to down");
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
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
				switch (scrollState) {
				default:
					Log.e("noteapp", "state is " + scrollState);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Showing row 0 first marks the top and clears the bottom flag, so the next pull
				// reloads instead of fetching a next page.
				if (view.getFirstVisiblePosition() == 0) {
					Log.e("noteapp", "listview top");
					isListViewTop = true;
					isListViewBottom = false;
				} else {
					isListViewTop = false;
				}
				Log.e("noteapp", "arg1 is" + visibleItemCount);
				Log.e("noteapp", "arg2 is " + totalItemCount);

			}
		});
	}

	@Override
	public void onClickEvent(View paramView) {
		switch (paramView.getId()) {
		case R.id.go_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		_dataList = new ArrayList<HNote>();
		loadLvFeedData(currPage, LISTVIEW_ACTION_INIT);
	}

	/**
	 * 笔记列表item点击事件
	 */
	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of _dataList: position 1 opens the first note.
			HNote note = _dataList.get(position - 1);
			Intent noteDetailIntent = new Intent(mContext, SNoteDetailActivity.class);
			noteDetailIntent.putExtra("uid", SpUtil.readSpString(cacheSp, "uid", ""));
			noteDetailIntent.putExtra("nid", note.getNid());
			noteDetailIntent.putExtra("hnote", note);
			startActivity(noteDetailIntent);
		}
	};
	
	@SuppressWarnings("unchecked")
	public void loadLvFeedData(int curPages, final int action) {
		mNoteService.findDownInfoList(user.getUid(), curPages, new IDataCallback() {

			@Override
			public void onError(MError error) {
				// Errors stop the spinner and step back a failed next page; the list stays as it was.
				if (action == LISTVIEW_ACTION_MORE) {
					// This undoes the increment made before the request; for example, a failed
					// request for page 2 returns currPage to 1.
					currPage--;
				}
				mListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object paramObject, boolean paramBoolean) {
				MPageObject<HNote> _obj = (MPageObject<HNote>) paramObject;
				if (_obj == null) {
					// A null page shows a toast and stops the spinner.
					Toast.makeText(SUserDownloadNoteListActivity.this, "网络错误，请稍候再试~", Toast.LENGTH_LONG).show();
					mListView.onRefreshComplete();
				} else {
					List<HNote> _myNotes = (List<HNote>) _obj.getData();
					switch (action) {
					case LISTVIEW_ACTION_INIT:
						// Clearing empties the list the current adapter still shows, before the
						// fetched list replaces it. Building the new adapter and stopping the
						// spinner both wait for a non-null context.
						if(_dataList!=null){
							_dataList.clear();
						}
						_dataList = _myNotes;
						if (mContext != null) {
							mAdapter = new SUserNoteListsAdapter(mContext, _dataList);
							mListView.setAdapter(mAdapter);
							mListView.onRefreshComplete();
						}
						break;
					case LISTVIEW_ACTION_MORE:
						if (_dataList != null) {
							// An empty page appends nothing but keeps currPage raised, so the next
							// bottom pull asks for the page after it.
							_dataList.addAll(_myNotes);
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						break;
					}
				}

			}
		});
	}
}

/*
 * Shows the notes that NoteService.findUserMyNote returns for the uid of the user passed in the
 * "user" extra, in a pull-to-refresh list that reloads from the top and pages in more from the
 * bottom. onScroll and onLastItemVisible keep the top and bottom flags that onRefresh reads.
 * loadLvFeedData sends the request, and its callback replaces or extends _dataList and updates the
 * adapter. Tapping a row opens SNoteDetailActivity for that note.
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
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class SUserUploadNoteListActivity extends BaseActivity
{
	private MUser user;
	private PullToRefreshListView mListView;
	private TextView titleText;
	private List<HNote> _dataList;
	private SUserNoteListsAdapter mAdapter;
	private Button mBackBtn;
	private NoteService mNoteService;
	private String title;
	private List<HNote> _datas;
	private int currPage = 0;
	private boolean isListViewBottom;
	private boolean isListViewTop;
	protected static final int LISTVIEW_ACTION_INIT = 0;
    protected static final int LISTVIEW_ACTION_MORE = 1;
    protected static final int LISTVIEW_ACTION_REFRESH = 2;
    protected static final int HIDE_NOTIFICATION = 3;
	
	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.note_list);
		// The user is required, because loadLvFeedData reads its uid for every request.
		user = (MUser) getIntent().getSerializableExtra("user");
		mNoteService = new NoteService(this);
	}
	
	@Override
	protected void findViewById()
	{
		mListView = (PullToRefreshListView)this.findViewById(R.id.notes_list_listview);
		mBackBtn = (Button)this.findViewById(R.id.go_back_btn);
		titleText = (TextView)this.findViewById(R.id.list_title);
	}
	
	@Override
	protected void setListener()
	{
		mBackBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(_onItemClickListener);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(SUserUploadNoteListActivity.this, System
						.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Unlike the bottom case, this check ignores the bottom flag, so when both flags
				// are set a pull reloads page 0 instead of appending.
				if (isListViewTop)
				{
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);
					Log.e("sunyu", "pull to up");
				}
				if (!isListViewTop && isListViewBottom)
				{
					// The page number is raised before the request is sent. onError completes the
					// refresh and lowers it again.
					loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
					Log.e("sunyu", "pull to down");
				}

			
		
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			
			@Override
			public void onLastItemVisible()
			{
				// This sets the flag that onRefresh needs for an append and shows a short toast
				// each time the last row comes into view.
				isListViewBottom = true;
				Toast.makeText(mContext, "End of list", Toast.LENGTH_SHORT).show();
			}
		});
		mListView
		.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState)
			{
				switch (scrollState)
				{
					default:
						Log.e("sunyu", "state is " + scrollState);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{

				// Reaching the first row sets top and clears bottom, while leaving it clears only
				// top.
				if (view.getFirstVisiblePosition() == 0)
				{
					Log.e("sunyu", "listview top");
					isListViewTop = true;
					isListViewBottom = false;
				} else
				{
					isListViewTop = false;
				}
				Log.e("sunyu", "arg1 is" + visibleItemCount);
				Log.e("sunyu", "arg2 is " + totalItemCount);

			}
		});

	}

	@Override
	public void onClickEvent(View view)
	{
		int _id = view.getId();
		switch (_id)
		{
			case R.id.go_back_btn:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void processLogic()
	{
		// A fresh empty list exists before the first load, and the INIT reply then replaces it
		// with the response's list.
		_dataList = new ArrayList<HNote>();
		loadLvFeedData(currPage, LISTVIEW_ACTION_INIT);
	}
	/**
	 * 加载用户上传的笔记
	 * @param curPages
	 * @param action
	 */
	public void loadLvFeedData(int curPages,final int action)
	{
		// The page index is sent as a string, for example "2" for the third page.
		mNoteService.findUserMyNote(user.getUid(), String.valueOf(curPages), new IDataCallback()
		{
			
			@Override
			public void onSuccess(Object obj, boolean flag)
			{
				// A null reply shows a toast and completes the refresh indicator.
				if(obj == null)
				{
					Toast.makeText(mContext, "请求错误，请稍候再试~", Toast.LENGTH_LONG).show();
					mListView.onRefreshComplete();
					return;
				}
				HBaseResponse<List<HNote>> response = (HBaseResponse<List<HNote>>) obj;
				List<HNote> _myNotes = response.getData();
				switch (action)
				{
					// The old list is cleared and the field then points to the response's own
					// list, so later appends go into that list. The adapter is rebuilt and the
					// indicator completed only when mContext is set.
					case LISTVIEW_ACTION_INIT:
						if(_dataList != null)
						{
							_dataList.clear();
						}
						_dataList = _myNotes;
						if(mContext != null)
						{
							mAdapter = new SUserNoteListsAdapter(mContext, _dataList);
							mListView.setAdapter(mAdapter);
							mListView.onRefreshComplete();
						}
					break;
					// This branch needs mAdapter from an earlier INIT reply. With 10 notes shown
					// and 10 returned, the list grows to 20.
					case LISTVIEW_ACTION_MORE:
						if(_dataList != null)
						{
							_dataList.addAll(_myNotes);
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						break;
					default:
						break;
				}
			}
			
			@Override
			public void onError(MError error)
			{
				// A failed append moves currPage back, for example from 2 to 1, so the next bottom
				// pull asks for page 2 again.
				if (action == LISTVIEW_ACTION_MORE)
				{
					currPage--;
				}
				mListView.onRefreshComplete();
			}
		});
	}
	
	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id)
		{
			// Position 1 is the first note, hence the minus one. The detail screen receives the
			// cached "uid" preference, the note's nid and the note object itself.
			HNote note = _dataList.get(position - 1);
			Intent noteDetailIntent = new Intent(mContext, SNoteDetailActivity.class);
			noteDetailIntent.putExtra("uid",
					SpUtil.readSpString(cacheSp, "uid", ""));
			noteDetailIntent.putExtra("nid",
					note.getNid());
			noteDetailIntent.putExtra("hnote",
					note);
			startActivity(noteDetailIntent);
		}
	};

}

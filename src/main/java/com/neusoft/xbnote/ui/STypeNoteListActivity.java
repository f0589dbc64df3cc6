/*
 * Lists the notes of one field, fetched page by page from NoteService using the stored uid and the
 * field id passed in the starting intent. processLogic loads page 0. After that, a pull-to-refresh
 * either reloads page 0 when the list is at the top, or appends the next page once the last item
 * has been seen. The scroll listener and the last-item listener share two flags that decide which
 * of these a pull does, and currPage tracks the last page requested. Tapping a note opens its
 * detail screen.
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
import com.neusoft.xbnote.adapter.SubjectNoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class STypeNoteListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	protected static final int HIDE_NOTIFICATION = 3;
	/**
	 * Set when the last item becomes visible, and cleared only when the scroll listener sees row 0
	 * first. A bottom pull therefore keeps loading more pages until the user scrolls back to the
	 * top.
	 */
	private boolean isListViewBottom;
	private boolean isListViewTop;
	/**
	 * Zero-based index of the last page requested; it is sent to the service as a string, for
	 * example "2".
	 */
	private int currPage = 0;
	private NoteService mNoteService;
	private SubjectNoteListsAdapter mSubjectNoteAdapter;
	private List<HNote> _dataList;
	private Button mBackBtn;
	private String title;
	private TextView titleText;
	private String field;
	private String uid;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.note_list);
		// Both extras come from the starting intent. The uid is read once here, so every page this
		// screen requests uses the uid stored at creation.
		field = getIntent().getExtras().getString("field_id");
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		title = getIntent().getExtras().getString("title");
		mNoteService = new NoteService(mContext);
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
				String label = DateUtils.formatDateTime(STypeNoteListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);

				// Update the LastUpdatedLabel
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// At the top with the bottom flag clear, a pull resets to page 0 and replaces the
				// whole list. A pull that matches neither condition sends no request.
				if (isListViewTop && !isListViewBottom) {
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);
					Log.e("noteapp", "pull to up");
				}

				// Pull after the last item was shown loads the next page and appends it. currPage
				// is raised before the request and lowered again if it fails, so an empty page is
				// skipped, not retried.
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
				// A scroll that shows row 0 first marks the top and clears the bottom flag.
				// Scrolling away only clears the top flag and leaves the bottom flag to the
				// last-item listener.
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
		titleText.setText(title);
		_dataList = new ArrayList<HNote>();
		loadLvFeedData(currPage, LISTVIEW_ACTION_INIT);
	}

	/**
	 * 笔记列表item点击事件
	 */
	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions run one ahead of _dataList, so position 1 opens the first note. The whole
			// note is passed along with its nid and the current stored uid.
			HNote note = _dataList.get(position - 1);
			Intent noteDetailIntent = new Intent(mContext, SNoteDetailActivity.class);
			noteDetailIntent.putExtra("uid", SpUtil.readSpString(cacheSp, "uid", ""));
			noteDetailIntent.putExtra("nid", note.getNid());
			noteDetailIntent.putExtra("hnote", note);
			startActivity(noteDetailIntent);
		}
	};

	public void loadLvFeedData(int curPages, final int action) {
		mNoteService.findFieldNoteList(uid, field, curPages + "", new IDataCallback() {
			@Override
			public void onError(MError error) {
				// Example: at currPage 3, a failed next-page request moves back to 2, so the next
				// bottom pull asks for page 3 again. currPage never drops below 0.
				if (action == LISTVIEW_ACTION_MORE && currPage > 0) {
					currPage--;
				}
				mListView.onRefreshComplete();
				handleError(error);
			}

			@SuppressWarnings({ "unchecked" })
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				// A null result or an empty page adds nothing; only an empty page ends the
				// refresh spinner, so a null result leaves it running.
				if (obj != null) {
					MPageObject<HNote> mPageObject = (MPageObject<HNote>) obj;
					if (mPageObject.getData() != null && mPageObject.getData().size() != 0) {
						List<HNote> _tmpList = (List<HNote>) mPageObject.getData();
						switch (action) {
						case LISTVIEW_ACTION_INIT:
							// Init swaps in the fetched list and builds a new adapter on it, which
							// drops the old pages. An empty first page falls to the else branch
							// and leaves the previous list on screen.
							_dataList = _tmpList;
							mSubjectNoteAdapter = new SubjectNoteListsAdapter(mContext, _dataList);
							mListView.setAdapter(mSubjectNoteAdapter);
							mListView.onRefreshComplete();
							break;
						case LISTVIEW_ACTION_MORE:
							if (_dataList != null) {
								// The page is appended to the same list the adapter holds, so
								// notifying the adapter is enough to show it.
								_dataList.addAll(_tmpList);
							}
							mSubjectNoteAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
							break;
						case LISTVIEW_ACTION_REFRESH:
							if (mPageObject.getData() != null && mPageObject.getData().size() == 0) {

							}
							break;
						}
					} else {
						mListView.onRefreshComplete();
					}
				}
			}
		});
	}
}

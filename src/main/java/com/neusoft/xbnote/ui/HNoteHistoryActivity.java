/*
 * Shows the history entries of one note, given in the "note" extra, as a paged list.
 * Pull-to-refresh reloads page 0 and replaces the list, while load-more appends the next page.
 * Tapping an entry with status "0", or the add button, calls managerPendingBook and opens
 * HNoteEditActivity in category 2 with the returned note's fields. Every resume after the first
 * reloads page 0, so edits made in that screen show on return.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.NoteHistoryAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.widget.MListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记消息列表
 */
public class HNoteHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView top_left, top_title;
	private String uid;
	private MListView note_history_list;
	private ImageView button_add;
	private NoteHistoryAdapter noteStatusAdapter;
	private ArrayList<HNote> noteStatusList;
	/**
	 * Its nid keys every request, and its teacher and title are copied onto each loaded entry.
	 */
	private HNote note;
	private int curPage;
	/**
	 * Skips the first onResume so that the initial load comes only from processLogic.
	 */
	private boolean isGet = false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_note_history);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		note = (HNote) getIntent().getSerializableExtra("note");
		noteStatusList = new ArrayList<HNote>();
		noteStatusAdapter = new NoteHistoryAdapter(mContext, noteStatusList);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(note.getTitle());
		button_add = (ImageView) findViewById(R.id.button_add);
		note_history_list = (MListView) findViewById(R.id.note_history_list);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		button_add.setOnClickListener(this);

		note_history_list.setPullLoadEnable(false);
		note_history_list.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Action 2 clears the list before adding page 0.
				curPage = 0;
				loadNote(curPage, 2);
			}

			@Override
			public void onLoadMore() {
				// Action 3 appends the page; curPage advances even when the request then fails.
				curPage++;
				loadNote(curPage, 3);
			}
		});
		note_history_list.setOnItemClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.button_add:
			loadCheck();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		note_history_list.setAdapter(noteStatusAdapter);
		note_history_list.startListViewRefresh();

		// Action 1 appends into the still-empty list.
		loadNote(curPage, 1);
	}

	public void loadCheck() {
		showProgressLoading("请稍候", false);
		NoteService noteService = new NoteService(mContext);
		noteService.managerPendingBook(uid, note.getNid(),
				new IDataCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object obj, boolean flag) {
						hideProgressLoading();
						if (obj != null) {
							HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
							if (handleResult(response)) {
								// The edit screen is fed from the response's note, not from the
								// note this activity was opened with.
								HNote note = response.getData();
								Logger.e(note.getBid());
								Intent intent = new Intent(mContext,
										HNoteEditActivity.class);
								intent.putExtra("category", 2);
								intent.putExtra("bid", note.getBid());
								intent.putExtra("nid", note.getNid());
								intent.putExtra("title", note.getTitle());
								intent.putExtra("book_list",
										note.getBook_list());
								startActivity(intent);
							}
						}
					}

					@Override
					public void onError(MError error) {
						hideProgressLoading();
						handleError(error);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from noteStatusList; only entries whose status is "0" open
		// the edit flow.
		if ("0".equals(noteStatusList.get(position - 1).getStatus())) {
			loadCheck();
		}
	}
	
	@Override
	protected void onResume() {
		if(!isGet){
			isGet = true;
		}else{
			curPage = 0;
			loadNote(curPage, 2);
		}
		super.onResume();
	}

	/**
	 * The action argument selects how a page is merged: 1 and 3 append, 2 replaces, and any other
	 * value only refreshes the adapter.
	 */
	private void loadNote(int curPage, final int action) {
		NoteService noteService = new NoteService(mContext);
		noteService.findNoteBookList(uid, note.getNid(), curPage + "",
				new IDataCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object obj, boolean flag) {
						onLoad();
						if (obj != null) {
							HBaseResponse<List<HNote>> response = (HBaseResponse<List<HNote>>) obj;
							if (handleResult(response)) {
								List<HNote> noteList = response.getData();
								// An empty or null page turns load-more off and a non-empty one
								// turns it on, so paging stops at the first empty page.
								if (noteList == null || noteList.size() == 0) {
									note_history_list.setPullLoadEnable(false);
									noteList = new ArrayList<HNote>();
								} else {
									note_history_list.setPullLoadEnable(true);
									for (HNote hNote : noteList) {
										hNote.setTeacher(note.getTeacher());
										hNote.setTitle(note.getTitle());
									}
								}

								if (action == 1 || action == 3) {
									noteStatusList.addAll(noteList);
								} else if (action == 2) {
									noteStatusList.clear();
									noteStatusList.addAll(noteList);
								}

								noteStatusAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(MError error) {
						onLoad();
						handleError(error);
					}
				});
	}

	/**
	 * Stops all three list indicators, whichever one started the request.
	 */
	private void onLoad() {
		note_history_list.stopRefresh();
		note_history_list.stopListViewRefresh();
		note_history_list.stopLoadMore();
	}
}

/*
 * Lists the current user's notes page by page from NoteService and lets the user open, add or
 * delete them. loadNote is the single fetch path. processLogic starts with page 0 as action 1,
 * pull-to-refresh and later resumes reload page 0 as action 2, and pull-up fetches the next page
 * as action 3. Every result is merged into noteStatusList, which the adapter renders. The uid read
 * from cacheSp is sent with every fetch and delete, and a long press removes a note from the list
 * before the server delete is sent.
 */
package com.neusoft.xbnote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.NoteStatusAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.widget.MListView;

import java.util.ArrayList;
import java.util.List;

public class HNoteStatusActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView top_left, top_title;
	private ImageView button_add;
	private TextView null_notification;// 列表为空的提示
	private MListView note_status_list;

	private String uid;
	private NoteStatusAdapter noteStatusAdapter;
	/**
	 * Filled and cleared in place by loadNote and the long-press delete, each change followed by
	 * notifyDataSetChanged on the adapter built from it.
	 */
	private List<HNote> noteStatusList;
	/**
	 * Page index sent to the server: reset to 0 on refresh and raised by one on each load-more.
	 */
	private int curPage = 0;
	/**
	 * False until the first onResume, so the first resume does not fetch; only later resumes
	 * reload page 0.
	 */
	private boolean isGet = false;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_note_status);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		noteStatusList = new ArrayList<HNote>();
		noteStatusAdapter = new NoteStatusAdapter(mContext,noteStatusList);

	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		button_add = (ImageView) findViewById(R.id.button_add);
		null_notification = (TextView) findViewById(R.id.null_notification);
		note_status_list = (MListView) findViewById(R.id.note_status_list);
		// Load-more stays off until a fetch returns a non-empty page.
		note_status_list.setPullLoadEnable(false);
		note_status_list.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0, and action 2 replaces the whole list.
				curPage = 0;
				loadNote(curPage, 2);
			}
			
			@Override
			public void onLoadMore() {
				// Load-more asks for the next page, and action 3 appends its notes.
				curPage = curPage + 1;
				loadNote(curPage, 3);
			}
		});
		note_status_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				showConfirmPrompt("提示", "是否删除笔记？删除后笔记不能恢复，请谨慎选择。", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// List positions are one ahead of noteStatusList indexes, so position 1 is
						// index 0. The row disappears from the screen before the server is asked
						// to delete it.
						HNote note = noteStatusList.get(position-1);
						noteStatusList.remove(position-1);
						noteStatusAdapter.notifyDataSetChanged();
						NoteService noteService = new NoteService(mContext);
						noteService.deleteOneNote(uid, note.getNid(), new IDataCallback() {

							@Override
							public void onSuccess(Object obj, boolean paramBoolean) {
								
							}

							@Override
							public void onError(MError error) {
								
							}
						});
					}
				});
				// Returning true consumes the long press so the normal item click does not run.
				return true;
			}
		});
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		button_add.setOnClickListener(this);
		note_status_list.setOnItemClickListener(this);
	}

	@Override
	public void onClickEvent(View normalView) {
		switch (normalView.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.button_add:
			Intent addIntent = new Intent(mContext,HNoteAddActivity.class);
			startActivity(addIntent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The first resume only sets isGet; every later one refetches page 0 with action 2, for
		// example after returning from HNoteAddActivity.
		if (!isGet) {
			isGet = true;
		}else {
			curPage = 0;
			loadNote(curPage, 2);
		}
		super.onResume();
	}

	@Override
	protected void processLogic() {
		note_status_list.setAdapter(noteStatusAdapter);
		// Shows the refresh indicator before the first fetch; onLoad stops it when the result or
		// error arrives.
		note_status_list.startListViewRefresh();
		loadNote(curPage, 1);
	}
	
	/**
	 * Action 1 (first load) and 3 (load more) append the page, and 2 (refresh) clears the list
	 * first. The curPage parameter shadows the field, and the page is sent as a decimal string,
	 * e.g. 0 becomes "0".
	 */
	private void loadNote(int curPage,final int action){
		NoteService noteService = new NoteService(mContext);
		noteService.findMyNoteList(uid, curPage+"", new IDataCallback() {
			public void onSuccess(Object obj, boolean paramBoolean) {
				// The indicators are stopped on every outcome, before the result is examined.
				onLoad();
				if (obj != null) {
					@SuppressWarnings("unchecked")
					HBaseResponse<List<HNote>> response = (HBaseResponse<List<HNote>>)obj;
					// Only responses that handleResult accepts change the list.
					if (handleResult(response)) {
						List<HNote> datalist = response.getData();
						// Example: a page with 10 notes turns load-more on, while an empty or null
						// page turns it off so paging stops at the end.
						if (datalist != null && datalist.size() != 0) {
							note_status_list.setPullLoadEnable(true);
						}else {
							note_status_list.setPullLoadEnable(false);
						}
						if(action == 1||action == 3){
							if (datalist != null) {
								noteStatusList.addAll(datalist);
							}
						}else if(action == 2){
							noteStatusList.clear();
							if (datalist != null) {
								noteStatusList.addAll(datalist);
							}
						}
						// Runs after the merge, so an empty first page or a refresh that returns
						// nothing shows the empty-list hint.
						resetNullNotification(noteStatusList);
						noteStatusAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onError(final MError error) {
				onLoad();
				handleError(error);
			}

			
		});
	}
	
	/**
	 * Stops all three indicators, whichever action started the fetch.
	 */
	private void onLoad() {
		note_status_list.stopRefresh();
		note_status_list.stopListViewRefresh();
		note_status_list.stopLoadMore();
	}

	/**
	 * 列表为空提示
	 * @param items
	 */
	public <T> void resetNullNotification(List<T> items) {
		if (items == null || items.size() == 0) {
			null_notification.setVisibility(View.VISIBLE);
		} else {
			null_notification.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same one-position shift as the long press. Status "2" opens HNoteHistoryActivity; any
		// other status, null included, opens HNoteAddActivity with category 1 and the note.
		HNote note = noteStatusList.get(position-1);
		if ("2".equals(note.getStatus())) {
			Intent intent = new Intent(mContext,HNoteHistoryActivity.class);
			intent.putExtra("note", note);
			startActivity(intent);	
		}else {
			Intent intent = new Intent(mContext,HNoteAddActivity.class);
			intent.putExtra("category", 1);
			intent.putExtra("note", note);
			startActivity(intent);	
		}
		
	}
}

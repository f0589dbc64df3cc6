/*
 * Searches the user's notes as the query box changes and opens a tapped result in
 * SNoteDetailActivity. loadViewLayout creates the services and reads the cached uid, findViewById
 * binds the views, and setListener wires the back button, the text watcher and the item click, so
 * the views must be bound before setListener runs. Each non-blank edit sends findNoteList with
 * uid, the raw text and currPage. A non-null page response replaces _dataList and the adapter
 * together. The click handler indexes that same _dataList, so a row can only be tapped after a
 * response has filled the list.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SubjectNoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索笔记
 *
 */
public class SSearchNoteActivity extends BaseActivity {

	private ListView mSearchNoteListView;
	private EditText mSearchEdittxt;
	private NoteService mNoteService;
	private List<HNote> _dataList;
	private SubjectNoteListsAdapter mSubjectNoteAdapter;

	private Button mGoBackBtn;
	/**
	 * Never assigned in this class, so it keeps the int default of 0 and every search asks for
	 * page 0.
	 */
	private int currPage;
	/**
	 * Read once when the layout loads and reused both for each search request and as the extra
	 * handed to the detail screen.
	 */
	private String uid;
	private UserService mUserService;

	protected static final int LISTVIEW_ACTION_INIT     = 0;
	protected static final int LISTVIEW_ACTION_MORE     = 1;
	protected static final int LISTVIEW_ACTION_REFRESH  = 2;
	protected static final int HIDE_NOTIFICATION   = 3;


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_note);
		mUserService = new UserService(mContext);
		_dataList = new ArrayList<HNote>();

		uid = SpUtil.readSpString(cacheSp, "uid", "");

		mNoteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		mSearchEdittxt = (EditText) findViewById(R.id.search_note_edittxt);
		mSearchNoteListView = (ListView) findViewById(R.id.search_note_list);
		mGoBackBtn = (Button) findViewById(R.id.go_back_btn);
	}

	@Override
	protected void setListener() {

		mGoBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSearchEdittxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, int befrore, int count) {

				boolean exeflag = false;

				// Reads the box rather than s, though both hold the text after the edit. The trim
				// only gates the search: "  " sends nothing, while " ab" is sent as " ab",
				// untrimmed.
				final String lsv = mSearchEdittxt.getText().toString();

				if (lsv != null && !"".equals(lsv.trim()))
					exeflag = true;

				if (exeflag) {

					// Each qualifying keystroke issues its own call, so whichever onSuccess runs
					// last decides which results are shown.
					mNoteService.findNoteList(uid, lsv, currPage, new IDataCallback()
					{

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object obj,boolean paramBoolean) {
							Logger.d("findNoteList:" + obj);
							if (obj != null) {

								MPageObject<HNote> mpage = (MPageObject<HNote>) obj;

								// Every answer, an empty one too, replaces the list and its
								// adapter together; only a null result keeps the previous one.
								if(mpage.getData()!=null){
									_dataList = mpage.getData();
									Logger.d("mUser uid:" + _dataList.size());
									mSubjectNoteAdapter = new SubjectNoteListsAdapter(mContext, _dataList);
									mSearchNoteListView.setAdapter(mSubjectNoteAdapter);
								}
							}
						}

						@Override
						public void onError(MError error) {
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mSearchNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					// Clicks index into _dataList, which is replaced together with the adapter, so it
					// stays in step with the visible list.
					HNote note = _dataList.get(position);
					// The detail screen receives the note id and the whole HNote object, along
					// with the uid.
					Intent noteDetailIntent = new Intent(SSearchNoteActivity.this.mContext, SNoteDetailActivity.class);
					noteDetailIntent.putExtra("uid", uid);
					noteDetailIntent.putExtra("nid",note.getNid());
					noteDetailIntent.putExtra("hnote",note);
					SSearchNoteActivity.this.startActivity(noteDetailIntent);
			}

		});
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

/*
 * Offers two searches over notes. Typing runs a local search of downloaded notes for the uid
 * passed in the intent and shows matches in note_list_all. Tapping the search button hides that
 * list and sends the keyword to noteService.findNoteList, putting the returned page into
 * timeline_lv. Both paths build a fresh adapter for each result set rather than updating an
 * existing one.
 */
package com.neusoft.xbnote.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.LocalSearchAdapter;
import com.neusoft.xbnote.adapter.SearchAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity {
	// 请求第几页
	private int curPage = 0;
	// 返回
	private TextView login_back;
	// 输入键盘管理器
	private InputMethodManager inputManager;
	// 搜索关键字;搜索
	private EditText search_value;
	/**
	 * Tapping it starts the remote search in onClickEvent.
	 */
	private TextView search_click;
	// 检索输出    ；搜索输出   
	private ListView note_list_all;
	/**
	 * Shows remote results; note_list_all shows local matches.
	 */
	private MListView timeline_lv;
	private SearchAdapter searchAdapter;
	private LocalSearchAdapter localAdapter;
	
	
	private MUser user;
	private String uid,openId,nickname,flowtype;
	private int type;
	private UserDao userDao;
	private NoteService noteService;
	private NoteDownloadDao noteDownloadDao; 
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_search);
		// uid comes from the "uid" extra; if it is missing, local search is skipped but the remote
		// request is still sent with that value.
		uid = getIntent().getStringExtra("uid");
		noteService = new NoteService(mContext);
		noteDownloadDao = new NoteDownloadDao(mContext);
		userDao = new UserDao(mContext);
	}

	@Override
	protected void findViewById() {
		// 返回
		login_back = (TextView) findViewById(R.id.login_back);
		//输入键盘管理器
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 搜索关键字；搜索
		search_value = (EditText) findViewById(R.id.search_value);
		search_click = (TextView) findViewById(R.id.search_click);
		// 检索输出 ；搜索输出
		note_list_all = (ListView) findViewById(R.id.note_list_all);
		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
	}

	@Override
	protected void setListener() {
		login_back.setOnClickListener(this);
		search_value.setOnClickListener(this);
		search_click.setOnClickListener(this);
		// Fires on every edit, querying the local store and replacing note_list_all's adapter each
		// time.
		search_value.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//按关键字检索本地笔记
				if (uid != null && !"".equals(uid)) {
					String lsv = search_value.getText().toString();					
					boolean exeflag = false;
					Logger.d(lsv+"==========1==============="+lsv);
					// Blank input skips the query, but non-blank text is passed untrimmed, so
					// "note " searches with the trailing space; deleting all text leaves the last
					// local results on screen.
					if (lsv != null && !"".equals(lsv.trim())) {
						exeflag = true;
					}
					if (exeflag) {
						// size() is called on the result right away, so this relies on the lookup
						// returning a list, possibly empty.
						List<HNote> lhnHNotes = noteDownloadDao.findLikeNoteByNID(lsv,uid);
						Logger.d(lsv+"===========2=============="+lhnHNotes.size());
						note_list_all.setVisibility(View.VISIBLE);
						LocalSearchAdapter lsa = new LocalSearchAdapter(mContext,cacheSp,lhnHNotes);
						note_list_all.setAdapter(lsa);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.search_value:
			//点击搜索关键字弹出输入键盘
			WindowManager.LayoutParams params = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		// Remote path: first hides the local list so only remote results remain visible.
		case R.id.search_click:
			WindowManager.LayoutParams params1 = getWindow().getAttributes();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params1.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			//隐藏本地搜索
			note_list_all.setVisibility(View.GONE);
			
			//搜索
			MobclickAgent.onEvent(mContext, "onSearch");
			showProgressLoading("搜索中", false);
			// curPage is 0 and nothing here changes it, so each tap asks for the first page.
			noteService.findNoteList(uid,search_value.getText().toString().toString(), curPage,
					new IDataCallback() {
				
				@Override
				public void onSuccess(Object obj, boolean paramBoolean) {
					Logger.d("findNoteList:"+obj);
					//判断返回是否有值
					if ((MPageObject<HNote>) obj != null) {
						MPageObject<HNote> mpage = (MPageObject<HNote>) obj;
						//判断返回数据是否有值
						if (mpage.getData() == null) {
							hideProgressLoading();
						} else {
							Gson gson = new Gson();
							List<HNote> notes = mpage.getData();
							Logger.d("mUser uid:" + notes.size());
							//搜索结果接口，无结果时也显示（清空上次结果）
							SearchAdapter lsa = new SearchAdapter(mContext,
									cacheSp, notes);
							timeline_lv.setVisibility(View.VISIBLE);
							timeline_lv.setAdapter(lsa);
							//消息为空
							if (notes.size() == 0) {
								timeline_lv.setPullLoadEnable(false);
							}
							hideProgressLoading();
						}
					} else {
						hideProgressLoading();
						timeline_lv.setPullLoadEnable(false);
					}
					
					
				}
				
				@Override
				public void onError(MError mError) {
					// An error hides progress and disables pull-to-load without showing any
					// message.
					hideProgressLoading();
					timeline_lv.setPullLoadEnable(false);
				}
			});
			//隐藏输入键盘
			inputManager.hideSoftInputFromWindow(search_click.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	protected void processLogic() {
	}
}

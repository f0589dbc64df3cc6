/*
 * Shows a paged list of notes for one category, given by the intent's uid, field_id and
 * smallTypeTitle. processLogic posts a message after 500 ms that attaches the adapter and, while
 * the list is empty, starts the first load. Pull-to-refresh reloads page 0 and load-more asks for
 * the next page, both through loadLvFeedData, whose action code decides whether the reply replaces
 * or extends the list. The list is shared with the adapter and changed in place, and
 * resetNullNotification shows the empty placeholder whenever it has no items.
 */
package com.neusoft.xbnote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.SmallTypeAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.DateUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.widget.MListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 小分类
 *
 */
public class SmallTypeActivity extends BaseActivity{
	
	// 返回；标题
	private TextView login_back, login_title;
	private SmallTypeAdapter smallAdapter;
	private MListView timeline_lv;
	private int curPage = 0;
	/**
	 * These codes serve both as the handler's message.what and as the action argument of
	 * loadLvFeedData.
	 */
	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	protected static final int HIDE_NOTIFICATION = 3;
	
	/**
	 * The adapter holds this same list, so it must be changed with clear/addAll and never
	 * reassigned, or the adapter would keep showing the old items.
	 */
	private List<HNote> list;
	private String uid,smallTypeTitle,field_id;
	
	private NoteService noteService;
	// 输入键盘管理器
	private InputMethodManager inputManager;
	private RelativeLayout null_notification;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_small_type);
		// Extras are read here so that smallTypeTitle is set before findViewById puts it in the
		// title.
		uid = getIntent().getStringExtra("uid");
		smallTypeTitle = getIntent().getStringExtra("smallTypeTitle");
		field_id = getIntent().getStringExtra("field_id");
		noteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		// 返回
		login_back = (TextView) findViewById(R.id.login_back);
		
		// 输入键盘管理器
		inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//listview和空背景图
		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		null_notification = (RelativeLayout) findViewById(R.id.null_notification);
		// Enabled at first; the INIT message turns it off until the first page arrives.
		timeline_lv.setPullLoadEnable(true);
		login_title = (TextView) findViewById(R.id.login_title);
		login_title.setText(smallTypeTitle);
		
	}

	@Override
	protected void setListener() {
		// 返回
		login_back.setOnClickListener(this);

		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (validateInternet()) {
					// The label is built from the stored "xb_refresh_time" and the current time.
					// If that gives nothing, now is compared with now; the current time is then
					// saved for the next refresh.
					String time = DateUtil.getDateFot(new Date(),SpUtil.readSpString(cacheSp, "xb_refresh_time", ""));
					if (StringUtil.isEmpty(time)) {
						time = DateUtil.getDateFot(new Date(), new Date());
					}
					timeline_lv.setRefreshTime(time);//上次刷新时间
					SpUtil.writeSpString(cacheSp, "xb_refresh_time", DateUtil.getDateYMDHMSSample(new Date()));
					// A refresh restarts paging at 0 and replaces the list.
					curPage = 0;
					loadLvFeedData(curPage,LISTVIEW_ACTION_REFRESH);
				} else {
					// Offline, only the spinners are stopped, so the list is left as it was.
					onLoad();
				}
			}

			@Override
			public void onLoadMore() {
				if (validateInternet()) {
					// Pre-increment: after page 0, this requests page 1, and curPage keeps that
					// value even if the reply is empty or fails.
					loadLvFeedData(++curPage, LISTVIEW_ACTION_MORE);
				} else {
					onLoad();
				}
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Runs 500 ms later and sends INIT to the handler, making sure list exists before the
		// handler reads its size.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list == null && list == null) {
					list = new ArrayList<HNote>();
				}
				Message msg = handler.obtainMessage();
				msg.what = LISTVIEW_ACTION_INIT;
				handler.sendMessage(msg);
			}
		}, 500);

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Attaches the adapter to the shared list and fetches only when the list is empty,
			// which is always true on the first run.
			case LISTVIEW_ACTION_INIT:
				Logger.d("-------LISTVIEW_ACTION_INIT-------------" + list.size());
				smallAdapter = new SmallTypeAdapter(mContext, cacheSp, list);
				timeline_lv.setAdapter(smallAdapter);
				curPage = 0;
				if (list.size() == 0) {
					timeline_lv.setPullLoadEnable(false);
					// Pull-to-load is disabled and the refresh indicator shown before the first
					// request goes out.
					timeline_lv.startListViewRefresh();
					loadLvFeedData(curPage, LISTVIEW_ACTION_INIT);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Stops all three indicators: pull refresh, list refresh and load-more.
	 */
	private void onLoad() {
		timeline_lv.stopRefresh();
		timeline_lv.stopListViewRefresh();
		timeline_lv.stopLoadMore();
	}
	
	/**
	 * The page number is sent as a string; action selects how the reply is merged into list.
	 */
	public void loadLvFeedData(int curPages,final int action) {
		//根据分类ID请求数据
		noteService.findFieldNoteList(uid,field_id, curPages+"", new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				if (obj != null) {
					MPageObject<HNote> mPageObject = (MPageObject<HNote>) obj;
					switch (action) {
					case LISTVIEW_ACTION_INIT:
						// An empty first page stops the spinners, disables load-more and shows the
						// placeholder, returning before the shared lines after the switch.
						if (mPageObject.getData() == null
								|| mPageObject.getData().size() == 0) {
							onLoad();
							timeline_lv.setPullLoadEnable(false);
							resetNullNotification();
							return;
						}
						timeline_lv.setPullLoadEnable(true);
						list.clear();
						list.addAll(mPageObject.getData());
						smallAdapter.notifyDataSetChanged();
						timeline_lv.stopListViewRefresh();
						break;
					// An empty refresh returns without clearing the list, so the old items stay
					// and the placeholder remains hidden.
					case LISTVIEW_ACTION_REFRESH:
						if (mPageObject.getData() == null
								|| mPageObject.getData().size() == 0) {
							onLoad();
							resetNullNotification();
							return;
						}
						timeline_lv.setPullLoadEnable(true);
						list.clear();
						list.addAll(mPageObject.getData());
						smallAdapter.notifyDataSetChanged();
						break;
					// An empty next page means the end: a toast is shown and load-more is
					// disabled, while earlier pages stay in the list.
					case LISTVIEW_ACTION_MORE:
						if (mPageObject.getData() == null
								|| mPageObject.getData().size() == 0) {
							onLoad();
							showShortToast("沒有更多数据！");
							timeline_lv.setPullLoadEnable(false);
							resetNullNotification();
							return;
						}
						timeline_lv.setPullLoadEnable(true);
						// Appends rather than replaces: 10 items already shown plus a page of 10
						// gives 20 rows.
						list.addAll(mPageObject.getData());
						smallAdapter.notifyDataSetChanged();
						break;
					default:
						timeline_lv.setPullLoadEnable(false);
						timeline_lv.stopListViewRefresh();
						break;
					}
					onLoad();
				}
				// These lines also run after a successful switch; pull-to-load is only switched
				// off when no response object arrived.
				resetNullNotification();
				if (obj == null) {
					timeline_lv.setPullLoadEnable(false);
				}
				timeline_lv.stopListViewRefresh();
			}

			@Override
			public void onError(MError mError) {
				// Errors only stop the indicators; the list and the placeholder are unchanged.
				onLoad();
			}
		});
	}
	
	/**
	 * Decides from the current list size, not from the reply, so a non-empty list keeps the
	 * placeholder hidden after an empty response.
	 */
	private void resetNullNotification() {
		if (list.size() == 0) {
			null_notification.setVisibility(View.VISIBLE);
		}else{
			null_notification.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows a pageable list of RankUpdate notes in a pull-to-refresh list, fetched through
 * NoteService.findRankListByTime for the uid read from the "cache" preferences. onCreateView
 * inflates the layout and calls initView, which wires the listeners and requests page 0. Every
 * request goes through loadLvFeedData, whose callback either replaces _listItems (INIT) or appends
 * to it (MORE), then ends the refresh indicator. Scroll callbacks keep isListViewTop and
 * isListViewBottom current so onRefresh can tell a pull at the top from one at the bottom. Tapping
 * a row builds an HNote and opens SNoteDetailActivity.
 */
package com.neusoft.xbnote.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.NoteListsAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.RankUpdate;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.SNoteDetailActivity;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class NoteStoreRankUpdateFragment extends Fragment {

    protected static final int HIDE_NOTIFICATION = 3;
    protected static final int LISTVIEW_ACTION_INIT = 0;
    protected static final int LISTVIEW_ACTION_MORE = 1;
    protected static final int LISTVIEW_ACTION_REFRESH = 2;

    private View mView;

    private PullToRefreshListView mListView;
    private RefreshableView mRefreshableView;
    private NoteService mNoteService;
    /**
     * Page passed to the first load. Each successful INIT response increments it, and the
     * handler's INIT case resets it to 0. It is kept apart from currPage, which drives paging from
     * the bottom.
     */
    private int mPageNum = 0;
    NoteListsAdapter mListAdapter;
    /**
     * List shared with the adapter; it stays null until the first INIT response or initData
     * creates it.
     */
    List<RankUpdate> _listItems = null;
    /**
     * Last page requested by a pull at the bottom; a pull at the top resets it to 0.
     */
    private int currPage;
    private String uid;
    /**
     * Set by the last-item-visible callback and cleared when the list scrolls back to its first
     * row; read in onRefresh.
     */
    private boolean isListViewBottom;
    private boolean isListViewTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.note_store_rank, container, false);
        SharedPreferences sp = getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE);
        // When no uid is stored, the empty-string fallback is still sent with each request and
        // each detail Intent.
        uid = SpUtil.readSpString(sp, "uid", "");
        initView();
        return mView;
    }

    private void initView() {

        mListView = (PullToRefreshListView) mView.findViewById(R.id.group_list_view);
        mListView.setOnItemClickListener(_onItemClickListener);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull at the top reloads page 0 with action 0 (INIT), which replaces the list.
                // A pull at the bottom advances currPage and appends with action 1 (MORE). When
                // both flags are false or both are true, nothing is loaded, and the refresh
                // indicator is completed right away.
                if (isListViewTop && !isListViewBottom) {
                    currPage = 0;
                    loadLvFeedData(0, LISTVIEW_ACTION_INIT);
                    Log.e("sunyu", "pull to up");

                }
                if (!isListViewTop && isListViewBottom) {
                    // currPage is incremented before the call, so the first "more" request asks
                    // for page 1. If that request fails, the page number is stepped back.
                    loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
                    Log.e("sunyu", "pull to down");
                }
                if (isListViewTop == isListViewBottom) {
                    mListView.onRefreshComplete();
                }

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("sunyu", "state is " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible position is checked. At position 0 the list counts as at
                // the top and not at the bottom. Otherwise only the top flag is cleared, and the
                // bottom flag is left to onLastItemVisible.
                if (view.getFirstVisiblePosition() == 0) {
                    Log.e("sunyu", "listview top");
                    isListViewTop = true;
                    isListViewBottom = false;
                } else {
                    isListViewTop = false;
                }
                Log.e("sunyu", "arg1 is" + visibleItemCount);
                Log.e("sunyu", "arg2 is " + totalItemCount);
            }
        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                isListViewBottom = true;
                Log.e("sunyu", "isBottom is true");
            }
        });
        mNoteService = new NoteService(getActivity());
        // The service must be created before this first load, because loadLvFeedData calls it
        // directly.
        loadLvFeedData(mPageNum, LISTVIEW_ACTION_INIT);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // After a 500 ms delay, makes sure _listItems exists and then sends an INIT message, so
        // the adapter is rebuilt by the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (_listItems == null && _listItems == null) {
                    _listItems = new ArrayList<RankUpdate>();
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
                case LISTVIEW_ACTION_INIT:
                    Logger.d("-------LISTVIEW_ACTION_INIT-------------" + _listItems.size());
                    mListAdapter = new NoteListsAdapter(getActivity(), _listItems);
                    mListView.setAdapter(mListAdapter);
                    mPageNum = 0;
                    if (_listItems.size() == 0) {
                        loadLvFeedData(mPageNum, LISTVIEW_ACTION_INIT);
                    }
                    break;
            }
        }
    };


    AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one higher than the index in _listItems, so position 1 opens
            // the first RankUpdate.
            RankUpdate _rankNote = _listItems.get(position - 1);
            HNote _hNote = new HNote(_rankNote);
            Intent noteDetailIntent = new Intent(getActivity(), SNoteDetailActivity.class);
            noteDetailIntent.putExtra("uid", uid);
            noteDetailIntent.putExtra("nid", _hNote.getNid());
            // The detail screen gets the uid, the note id and the whole HNote built from the
            // RankUpdate.
            noteDetailIntent.putExtra("hnote", _hNote);
            getActivity().startActivity(noteDetailIntent);
        }
    };

    /**
     * 初始化页面数据
     *
     * @param page
     * @param action
     */
    private void loadLvFeedData(int page, final int action) {

        // The callback captures action, so one response handler serves the initial load, refresh
        // and paging.
        mNoteService.findRankListByTime(uid, page, new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean isCache) {
                Logger.d("========findFieldList1==============" + obj);
                if (obj != null) {
                    Logger.d(action + "========findFieldList2==============" + obj);
                    try {
                        // The cast checks only the raw MPageObject type. A response of another
                        // class throws here and is caught below, which leaves the list unchanged.
                        MPageObject<RankUpdate> _obj = (MPageObject<RankUpdate>) obj;
                        List<RankUpdate> _datas = _obj.getData();
                        switch (action) {
                            case LISTVIEW_ACTION_INIT:
                                if (_datas == null) return;
                                if (_listItems == null) {
                                    _listItems = new ArrayList<RankUpdate>();
                                }
                                // The same list instance is cleared and refilled before a new
                                // adapter is set. For example, a response of 20 notes leaves
                                // exactly those 20 rows, whatever was shown before.
                                _listItems.clear();
                                _listItems.addAll(_datas);
                                mListAdapter = new NoteListsAdapter(getActivity(), _listItems);
                                mListView.setAdapter(mListAdapter);
                                mPageNum++;
                                mListView.onRefreshComplete();
                                break;
                            case LISTVIEW_ACTION_REFRESH:
                                if (_datas == null) return;
                                // The refresh action does not use _datas; it only schedules
                                // initData, which rebuilds the adapter from the current
                                // _listItems.
                                initData();
                                break;
                            case LISTVIEW_ACTION_MORE:

                                if (_listItems != null) {
                                    // Rows are appended in place, and the adapter is only
                                    // notified, not rebuilt.
                                    _listItems.addAll(_datas);

                                }
                                mListAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MError error) {
                // Undoes the ++currPage from onRefresh. A failed request for page 2 leaves
                // currPage at 1, so the next pull at the bottom asks for page 2 again.
                if (action == LISTVIEW_ACTION_MORE && currPage > 0) {
                    currPage--;
                }
                // Ends the pull indicator for every action, including on failure.
                mListView.onRefreshComplete();
            }
        });
    }
}

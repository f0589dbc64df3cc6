/*
 * Shows a pull-to-refresh list of ranked notes loaded page by page from NoteService, and opens a
 * note's detail screen when a row is tapped. initData posts a delayed message that ensures
 * _listItems exists and sends LISTVIEW_ACTION_INIT to the handler, which binds an adapter and,
 * when the list is empty, requests page 0. Scroll and last-item callbacks keep two flags saying
 * whether the list is at its top or bottom, and the refresh gesture uses them to reload page 0 or
 * append the next page. loadLvFeedData receives each page in a callback and replaces or extends
 * _listItems according to its action.
 */
package com.neusoft.xbnote.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.NoteListsDownloadAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.SLoginActivity;
import com.neusoft.xbnote.ui.SNoteDetailActivity;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class NoteStoreRankDownloadFragment extends BaseFragment {

    private View mView;

    private PullToRefreshListView mListView;

    private RefreshableView mRefreshableView;

    /**
     * Action codes passed to loadLvFeedData; LISTVIEW_ACTION_INIT is also the only message type
     * the handler acts on.
     */
    protected static final int LISTVIEW_ACTION_INIT = 0;

    protected static final int LISTVIEW_ACTION_MORE = 1;

    protected static final int LISTVIEW_ACTION_REFRESH = 2;

    protected static final int HIDE_NOTIFICATION = 3;

    /**
     * Set by the scroll and last-item listeners and read in onRefresh; scrolling back to the first
     * row clears the bottom flag.
     */
    private boolean isListViewTop, isListViewBottom;

    /**
     * Page index for pull-to-load-more; it is advanced before a MORE request and stepped back if
     * that request fails.
     */
    private int currPage;

    NoteListsDownloadAdapter mListAdapter;
    private NoteService mNoteService;

    /**
     * Reset to 0 when the INIT message is handled and incremented after each successful INIT load.
     */
    private int mPageNum = 0;
    /**
     * Backs the adapter; it stays null until initData's runnable or the first INIT load creates
     * it.
     */
    List<HNote> _listItems = null;
    /**
     * Built with the looper of the thread that constructs the fragment, so message handling and
     * the list updates in it run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LISTVIEW_ACTION_INIT:

                    // _listItems is non-null here because initData's runnable creates it before
                    // sending this message.
                    Logger.d("-------LISTVIEW_ACTION_INIT-------------" + _listItems.size());
                    mListAdapter = new NoteListsDownloadAdapter(getActivity(), _listItems);
                    mListView.setAdapter(mListAdapter);
                    mPageNum = 0;

                    // A new adapter is bound each time, but a network load starts only when there
                    // are no items yet, so re-running initData with data already loaded just
                    // rebinds.
                    if ((_listItems.size() == 0)) {
                        loadLvFeedData(mPageNum, LISTVIEW_ACTION_INIT);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.note_store_rank, container, false);
        initView();

        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.group_list_view);

        mListView.setOnItemClickListener(_onItemClickListener);

        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling while at the top restarts from page 0 and replaces the list contents.
                if (isListViewTop && !isListViewBottom) {
                    currPage = 0;
                    loadLvFeedData(0, LISTVIEW_ACTION_INIT);
                    Log.e("jdoe", "pull to up");
                }

                // Pulling while at the bottom asks for the next page, so with currPage 0 this
                // requests page 1; when both flags are equal neither branch runs and no request is
                // sent.
                if (!isListViewTop && isListViewBottom) {
                    loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
                    Log.e("jdoe", "pull to down");
                }

            }
        });

        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    default:
                        Log.e("jdoe", "state is " + scrollState);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top means adapter position 0 is visible; the bottom flag is cleared here because
                // only the last-item listener sets it again.
                if (view.getFirstVisiblePosition() == 0) {
                    Log.e("jdoe", "listview top");
                    isListViewTop = true;
                    isListViewBottom = false;
                } else {
                    isListViewTop = false;
                }
                Log.e("jdoe", "arg1 is" + visibleItemCount);
                Log.e("jdoe", "arg2 is " + totalItemCount);
            }
        });

        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                isListViewBottom = true;
            }
        });

        mNoteService = new NoteService(getActivity());
    }

    OnItemClickListener _onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of _listItems indices, so position 1 maps to the first
            // note.
            final HNote _hnote = _listItems.get(position - 1);

            // The user id comes from the private "cache" preferences; an empty id opens the login
            // screen instead of fetching the note.
            SharedPreferences _preference = getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE);
            final String uid = SpUtil.readSpString(_preference, "uid", "");
            if(StringUtil.isEmpty(uid)){
                Intent intent = new Intent(getActivity(),SLoginActivity.class);
                startActivity(intent);
            }else{
                // The note is fetched again by id before the detail screen opens with the uid, the
                // nid and the fetched note as extras.
                mNoteService.findOneNote(uid, _hnote.getNid(), new IDataCallback() {

                    @Override
                    public void onSuccess(Object obj, boolean fromCache) {
                        if (obj != null) {

                            @SuppressWarnings("unchecked")
                            HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
                            // No screen opens unless handleResult accepts the response.
                            if (handleResult(response)) {
                                HNote note = (HNote) response.getData();

                                Intent noteDetailIntent = new Intent(mContext, SNoteDetailActivity.class);
                                noteDetailIntent.putExtra("uid", uid);
                                noteDetailIntent.putExtra("nid", _hnote.getNid());
                                noteDetailIntent.putExtra("hnote", note);
                                getActivity().startActivity(noteDetailIntent);
                            }
                        }
                    }

                    @Override
                    public void onError(MError msg) {
                        hideProgressLoading();
                        handleError(msg);
                    }
                });
            }
            

        }
    };

    /**
     * Layout and listeners are set up in onCreateView and initView, so these overrides carry no
     * work.
     */
    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    protected void initData() {
        // Waits 500 ms, then makes sure _listItems exists before sending INIT, because the handler
        // reads its size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((_listItems == null) && (_listItems == null)) {
                    _listItems = new ArrayList<HNote>();
                }
                Message msg = handler.obtainMessage();
                msg.what = LISTVIEW_ACTION_INIT;
                handler.sendMessage(msg);
            }
        }, 500);
    }

    private void loadLvFeedData(int pageNum, final int action) {

        // The first argument is passed as null; pageNum selects the page of the rank list.
        mNoteService.findRankList(null, pageNum, new IDataCallback() {

            @Override
            public void onSuccess(Object obj, boolean fromCache) {
                Logger.d("========findFieldList1==============" + obj);
                if (obj != null) {
                    Logger.d(action + "========findFieldList2==============" + obj);

                    try {
                        @SuppressWarnings("unchecked")
                        MPageObject<HNote> _obj = (MPageObject<HNote>) obj;
                        List<HNote> _datas = _obj.getData();

                        switch (action) {
                            // INIT clears and refills the same list, binds a fresh adapter and
                            // ends the refresh indicator; a null page changes nothing.
                            case LISTVIEW_ACTION_INIT:
                                if (_datas != null) {
                                    if (_listItems == null) {
                                        _listItems = new ArrayList<HNote>();
                                    }
                                    _listItems.clear();
                                    _listItems.addAll(_datas);
                                    mListAdapter = new NoteListsDownloadAdapter(getActivity(), _listItems);
                                    mListView.setAdapter(mListAdapter);
                                    mPageNum++;

                                    mListView.onRefreshComplete();
                                }

                                break;
                            // A non-null page here only restarts the delayed INIT sequence through
                            // initData; the page's own data is not stored.
                            case LISTVIEW_ACTION_REFRESH:
                                if (_datas != null) {
                                    initData();
                                }
                                break;
                            // MORE appends to the existing list and notifies the current adapter,
                            // which wraps that same list object.
                            case LISTVIEW_ACTION_MORE:
                                if (_listItems != null) {
                                    _listItems.addAll(_datas);
                                }

                                mListAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(MError error) {
                // Undoes the ++currPage from onRefresh so the same page is asked for next time: a
                // failed page 1 puts currPage back to 0.
                if (action == LISTVIEW_ACTION_MORE) {
                    currPage--;
                }
                // Stops the refresh indicator on any failure before passing the error on.
                mListView.onRefreshComplete();
                handleError(error);
            }
        });
    }
}

/*
 * Shows, in a paged pull-to-refresh list, the users that UserService.findUserInterestList returns
 * for one uid, taken from the "user" extra or, when that is absent, from the cached "uid"
 * preference. The overridden base hooks run in a chain: the layout and service first, then the
 * view lookups, then the listeners, and finally the initial load, with each hook using what the
 * one before it set. onScroll and onLastItemVisible maintain the top and bottom flags, and
 * onRefresh combines them to either reload page 0 or request the page after currPage. Replies
 * arrive in the callback inside loadLvFeedData, which replaces or extends _datalist, updates the
 * AttentionAdpter and stops the refresh animation. A tapped row opens SPersonalMainActivity for
 * that user.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.AttentionAdpter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class SUserInterestListActivity extends BaseActivity
{

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.attention);
        // The extra holds a serialized MUser. Without it, the uid falls back to the cached
        // preference, which defaults to an empty string.
        mUser = (MUser) this.getIntent().getExtras().get("user");
        if (mUser != null)
        {
            uid = mUser.getUid();
        } else
        {
            uid = SpUtil.readSpString(cacheSp, "uid", "");
        }
        // The service must exist before loadLvFeedData sends its first request.
        mUserService = new UserService(mContext);

    }

    @Override
    protected void findViewById()
    {

        go_back_btn = (Button) this.findViewById(R.id.go_back_btn);
        attention_listview = (PullToRefreshListView) this
                .findViewById(R.id.attention_listview);
        attention_liner = (LinearLayout) this
                .findViewById(R.id.attention_liner);
        // The empty-state layout is inflated without a parent and attached as the list's empty
        // view.
        mListEmpty = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.note_list_empty, null);
        attention_listview.setEmptyView(mListEmpty);
    }

    @Override
    protected void setListener()
    {
        go_back_btn.setOnClickListener(this);
        attention_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {

                        // The click position is one higher than the data index, so position 1
                        // selects _datalist entry 0. That user is then sent as the "user" extra.
                        MUser user = _datalist.get(position - 1);
                        Intent personIntent;
                        personIntent = new Intent(mContext,
                                SPersonalMainActivity.class);
                        personIntent.putExtra("user", user);
                        startActivity(personIntent);
                    }

                });
        attention_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView)
                    {
                        // The pull indicator's "last updated" label is set to the current
                        // abbreviated date and time on every pull, whichever branch follows.
                        String label = DateUtils.formatDateTime(
                                SUserInterestListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        attention_listview.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Exactly one of the two flags must be set for a pull to load anything.
                        // With both flags equal, the refresh indicator is completed at once.
                        if (isListViewTop && !isListViewBottom)
                        {
                            // Going back to page 0 means that a later bottom pull requests page 1.
                            // For example, after five appended pages, a top pull and then a bottom
                            // pull ask for page 1 again.
                            currPage = 0;
                            loadLvFeedData(0, LISTVIEW_ACTION_INIT);
                            Log.e("sunyu", "pull to up");
                        }
                        if (!isListViewTop && isListViewBottom)
                        {
                            // The page number moves forward before the reply arrives, and is
                            // rolled back when the request fails.
                            loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
                            Log.e("sunyu", "pull to down");
                        }
                        if (isListViewTop == isListViewBottom)
                        {
                            attention_listview.onRefreshComplete();
                        }

                    }
                });
        attention_listview
                .setOnScrollListener(new AbsListView.OnScrollListener()
                {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState)
                    {
                        // Every scroll state only reaches the log, and the flags are not touched
                        // here.
                        switch (scrollState)
                        {
                            default:
                                Log.e("sunyu", "state is " + scrollState);
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount)
                    {
                        // At the first row, top becomes true and bottom becomes false, so an
                        // append needs onLastItemVisible to fire again. Away from the first row,
                        // only top is cleared. For example, scrolling down to the last row ends
                        // with top false and bottom true, which selects an append on the next
                        // pull.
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
        attention_listview
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
                {

                    @Override
                    public void onLastItemVisible()
                    {
                        // No other callback sets the bottom flag to true.
                        isListViewBottom = true;
                    }
                });

    }

    @Override
    public void onClickEvent(View view)
    {
        int _id = view.getId();
        switch (_id)
        {

            // The back button has this activity as its click listener, registered in setListener,
            // and a press finishes the activity.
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
        // This starts the initial load of page 0 in replace mode.
        loadLvFeedData(0, LISTVIEW_ACTION_INIT);
    }

    /**
     * Sends a request for one page of uid's list and returns at once. The reply is handled later
     * in the callback, according to action.
     */
    private void loadLvFeedData(int pageNum, final int action)
    {
        // mUser is null when the cached uid was used, which is the own list. isSelf
        // is 1 in that case or when both uids match.
        int isSelf = (mUser == null || uid.equals(mUser.getUid())) ? 1 : 0;
        // The page sent is the pageNum argument.
        mUserService.findUserInterestList(uid, pageNum, isSelf,
                new IDataCallback()
                {

                    @Override
                    public void onSuccess(Object obj, boolean isEmpty)
                    {
                        if (obj != null)
                        {
                            // The reply is cast unchecked to a page of MUser, and getData yields
                            // the rows of that page.
                            MPageObject<MUser> _obj = (MPageObject<MUser>) obj;
                            List<MUser> _listItems = _obj.getData();
                            switch (action)
                            {
                                case LISTVIEW_ACTION_INIT:
                                    // The same list object is reused across reloads by clearing
                                    // and refilling it, while a new adapter wraps it on every INIT
                                    // reply.
                                    if (_datalist == null)
                                    {
                                        _datalist = new ArrayList<MUser>();
                                    }
                                    _datalist.clear();
                                    _datalist.addAll(_listItems);
                                    attentionAdpter = new AttentionAdpter(uid,
                                            mContext, _datalist);
                                    attention_listview
                                            .setAdapter(attentionAdpter);

                                    attention_listview.onRefreshComplete();
                                    break;
                                // This branch uses attentionAdpter, which an earlier INIT reply
                                // must have created. For example, 15 shown rows plus 15 returned
                                // rows leave 30 in the list.
                                case LISTVIEW_ACTION_MORE:
                                    if (_datalist != null)
                                    {
                                        _datalist.addAll(_listItems);

                                    }

                                    attentionAdpter.notifyDataSetChanged();
                                    attention_listview.onRefreshComplete();
                                    break;

                                // REFRESH calls processLogic for a new load of page 0 and then
                                // falls through to default, which only breaks.
                                case LISTVIEW_ACTION_REFRESH:
                                    if (_datalist != null)
                                    {
                                        processLogic();
                                    }

                                default:
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onError(MError error)
                    {
                        // For example, if the request for page 4 fails, currPage drops back to 3
                        // and the next bottom pull retries page 4. The refresh animation is
                        // stopped for every action.
                        if (action == LISTVIEW_ACTION_MORE)
                        {
                            currPage--;
                        }
                        attention_listview.onRefreshComplete();
                    }
                });
    }

    /**
     * This is the shared row list read by the item-click handler and written by the success
     * callback. It is first allocated by an INIT reply.
     */
    List<MUser> _datalist;
    /**
     * The adapter is rebuilt on each INIT reply and notified after each append.
     */
    private AttentionAdpter attentionAdpter;
    LinearLayout attention_liner;
    private PullToRefreshListView attention_listview;
    private Button go_back_btn;
    private UserService mUserService;
    /**
     * This is the uid whose list is requested, and it goes into every request.
     */
    private String uid;
    /**
     * onScroll and onLastItemVisible write these flags, and onRefresh reads them to pick a reload
     * or an append.
     */
    private boolean isListViewTop;
    private boolean isListViewBottom;
    private MUser mUser;
    /**
     * These codes are the action argument of loadLvFeedData and decide how onSuccess uses the
     * reply.
     */
    protected static final int LISTVIEW_ACTION_INIT = 0;
    protected static final int LISTVIEW_ACTION_MORE = 1;
    protected static final int LISTVIEW_ACTION_REFRESH = 2;
    /**
     * Index of the page the next request will ask for. It starts at 0 and moves back when a
     * request for more fails.
     */
    int currPage;
    protected static final int HIDE_NOTIFICATION = 3;
    LinearLayout mListEmpty;
}

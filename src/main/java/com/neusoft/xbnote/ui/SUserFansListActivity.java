/*
 * Shows, in a paged pull-to-refresh list, the users that UserService.findUserFansList returns for
 * one uid, which comes from the "user" extra or else from the uid cached in preferences. The
 * base-class hooks set the layout and service, look up the views, attach listeners and start the
 * first load, and each hook needs the fields or views set by the one before it. Scroll and
 * last-item callbacks keep two flags, isListViewTop and isListViewBottom, which onRefresh reads to
 * choose between reloading page 0 and appending the next page. loadLvFeedData sends the request,
 * and its callback fills _datalist, builds or updates the adapter and ends the refresh indicator.
 * Tapping a row opens that user's personal page.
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
import com.neusoft.xbnote.adapter.FansListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SUserFansListActivity extends BaseActivity
{

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.fans);
        // The extra is read as a whole MUser. When it is absent, the activity uses the uid cached
        // under "uid", with an empty string as the default.
        mUser = (MUser) this.getIntent().getExtras().get("user");
        if (mUser != null)
        {
            uid = mUser.getUid();
        } else
        {
            uid = SpUtil.readSpString(cacheSp, "uid", "");
        }
        // The service is created here so that it exists before any request made in loadLvFeedData.
        mUserService = new UserService(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void findViewById()
    {

        go_back_btn = (Button) this.findViewById(R.id.go_back_btn);
        fans_listview = (PullToRefreshListView) this
                .findViewById(R.id.fans_listview);
        fans_liner = (LinearLayout) this.findViewById(R.id.fans_liner);
        // The empty-state layout is inflated without a parent and given to the pull-to-refresh
        // list as its empty view.
        mListEmpty = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.note_list_empty, null);
        fans_listview.setEmptyView(mListEmpty);
    }

    @Override
    protected void setListener()
    {
        go_back_btn.setOnClickListener(this);
        fans_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Row positions run one ahead of the data index, so position 1 maps to
                        // _datalist entry 0. The chosen MUser is passed to SPersonalMainActivity
                        // as the "user" extra.
                        MUser user = _datalist.get(position - 1);
                        Intent personIntent = new Intent(mContext,
                                SPersonalMainActivity.class);
                        personIntent.putExtra("user", user);
                        startActivity(personIntent);
                    }

                });
        fans_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView)
                    {
                        // The current time, with abbreviated date and time, becomes the "last
                        // updated" label of the pull indicator before any load is chosen.
                        String label = DateUtils.formatDateTime(
                                SUserFansListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        fans_listview.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Top and bottom are kept apart so that one pull never starts both a
                        // reload and a page append. When both flags are equal, as on a short list,
                        // the pull loads nothing and the refresh indicator is completed here.
                        if (isListViewTop && !isListViewBottom)
                        {
                            // Resetting currPage makes the next bottom pull ask for page 1 again.
                            // For example, after pages 0 to 3 were shown, a reload followed by a
                            // bottom pull requests page 1.
                            currPage = 0;
                            loadLvFeedData(0, LISTVIEW_ACTION_INIT);
                            Log.e("sunyu", "pull to up");
                        }
                        if (!isListViewTop && isListViewBottom)
                        {
                            // currPage is raised before the request is made, and onError lowers it
                            // again when the request fails.
                            loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);
                            Log.e("sunyu", "pull to down");
                        }
                        if (isListViewTop == isListViewBottom)
                        {
                            fans_listview.onRefreshComplete();
                        }

                    }
                });

        fans_listview
                .setOnScrollListener(new AbsListView.OnScrollListener()
                {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState)
                    {
                        // The scroll state is only logged, and no flag depends on it.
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
                        // Returning to the first row sets top and clears bottom, so
                        // onLastItemVisible must fire again before an append is possible. Leaving
                        // the first row clears only top. For example, scrolling down to the last
                        // row leaves top false and bottom true, which onRefresh treats as a
                        // request for the next page.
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
        fans_listview
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
                {

                    @Override
                    public void onLastItemVisible()
                    {
                        // This is the only place where the bottom flag becomes true.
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

            // The back button was registered with this activity in setListener, and pressing it
            // finishes the activity.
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
        // The first load asks for page 0 in replace mode, which matches the initial value 0 of
        // currPage.
        loadLvFeedData(0, LISTVIEW_ACTION_INIT);
    }

    /**
     * Requests one page for uid and handles the reply according to action. The method returns
     * before the reply arrives, so results are applied only in the callback.
     */
    private void loadLvFeedData(int pageNum, final int action)
    {
        // mUser is null when the cached uid was used, which is the own list. isSelf is 1 in that
        // case or when the listed uid is the passed user's own uid.
        int isSelf = (mUser == null || uid.equals(mUser.getUid())) ? 1 : 0;
        // The request sends pageNum, so a reload fetches page 0.
        mUserService.findUserFansList(uid, pageNum, isSelf,
                new IDataCallback()
                {

                    @Override
                    public void onSuccess(Object obj, boolean isEmpty)
                    {
                        if (obj != null)
                        {
                            // The reply is cast unchecked to a page of MUser, and getData gives
                            // the rows of that page.
                            MPageObject<MUser> _obj = (MPageObject<MUser>) obj;
                            List<MUser> _listItems = _obj.getData();
                            switch (action)
                            {
                                case LISTVIEW_ACTION_INIT:
                                    // On a reload the existing list object is kept, cleared and
                                    // refilled, and a new adapter is built on it each time.
                                    if (_datalist == null)
                                    {
                                        _datalist = new ArrayList<MUser>();
                                    }
                                    _datalist.clear();
                                    _datalist.addAll(_listItems);
                                    fansListAdapter = new FansListAdapter(uid,
                                            mContext, _datalist);
                                    fans_listview.setAdapter(fansListAdapter);

                                    fans_listview.onRefreshComplete();
                                    break;
                                // Appending relies on fansListAdapter having been created by an
                                // earlier successful INIT reply. New rows go after the current
                                // ones, so with 20 rows shown and 20 returned the list holds 40.
                                case LISTVIEW_ACTION_MORE:
                                    if (_datalist != null)
                                    {
                                        _datalist.addAll(_listItems);

                                    }

                                    fansListAdapter.notifyDataSetChanged();
                                    fans_listview.onRefreshComplete();
                                    break;

                                // REFRESH starts a full reload of page 0 through processLogic and
                                // then falls through to default, which only breaks.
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
                        // For example, a failed request for page 3 leaves currPage at 2, so the
                        // next bottom pull asks for page 3 again. The indicator is completed
                        // whatever the action.
                        if (action == LISTVIEW_ACTION_MORE)
                        {
                            currPage--;
                        }
                        fans_listview.onRefreshComplete();
                    }
                });
    }

    /**
     * These are the rows shown in the list, shared by the success callback and the item-click
     * handler. The list is created on the first INIT reply.
     */
    List<MUser> _datalist;
    private LinearLayout fans_liner;
    private PullToRefreshListView fans_listview;
    private Button go_back_btn;
    private UserService mUserService;
    /**
     * This is the uid whose list is shown, and it is sent with every request.
     */
    private String uid;
    /**
     * These flags are written by onScroll and onLastItemVisible and read by onRefresh to decide
     * between a reload and an append.
     */
    private boolean isListViewTop;
    private boolean isListViewBottom;
    private MUser mUser;
    /**
     * These action codes are passed to loadLvFeedData and select how onSuccess treats the returned
     * page.
     */
    protected static final int LISTVIEW_ACTION_INIT = 0;
    protected static final int LISTVIEW_ACTION_MORE = 1;
    protected static final int LISTVIEW_ACTION_REFRESH = 2;
    /**
     * Page index for the next request. It starts at 0 and is lowered only when an append fails.
     */
    int currPage;
    protected static final int HIDE_NOTIFICATION = 3;
    private LinearLayout mListEmpty;
    private ImageLoader mImageLoader;
    private FansListAdapter fansListAdapter;
}

/*
 * Shows a ranked list of notes below a rotating picture banner. processLogic builds the banner
 * from a view inflated in code and fills it with four blank entries, which analiyerImage replaces
 * from the "rankpics" preference string. A timer task posts to ehandler every 2 s to move the
 * banner on, and the selection listener updates four dot indicators and the caption. Half a second
 * after setup, handler attaches the adapter over list and, if list is empty, requests the first
 * page through loadLvFeedData; pull to refresh and load more request pages too, and the callback
 * replaces or appends to list and toggles the empty-state view.
 */
package com.neusoft.xbnote.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.ImageAdapter;
import com.neusoft.xbnote.adapter.RankAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HGallary;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.net.FileDownloadUtil;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.NoteDetailActivity;
import com.neusoft.xbnote.util.DateUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.widget.MListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields such as mContext, mView and cacheSp, and helpers such as showProgressLoading,
 * handleResult and handleError, are inherited from BaseFragment.
 */
public class RankFragment extends BaseFragment implements View.OnTouchListener {
    private MListView timeline_lv;
    private View headView;
    private LinearLayout headView_ll;

    private Long totalNumber;
    private Integer totalPage;

    private String uid;

    /**
     * Zero-based page index sent to findRankList: reset to 0 on init and refresh and incremented
     * before each load more, so requests go 0, 1, 2 and so on.
     */
    private int curPage = 0;

    private RankAdapter adapter;
    private List<HNote> list;

    /**
     * These codes serve both as the handler message code (INIT only) and as the action argument of
     * loadLvFeedData, which picks between replacing and appending list.
     */
    protected static final int LISTVIEW_ACTION_INIT = 0;

    protected static final int LISTVIEW_ACTION_MORE = 1;

    protected static final int LISTVIEW_ACTION_REFRESH = 2;

    // 通知
    protected static final int HIDE_NOTIFICATION = 3;

    private RelativeLayout null_notification;
    private NoteService noteService;

    private MainFragment mainFragment;

    /**
     * Handles only LISTVIEW_ACTION_INIT, posted by the delayed runnable in processLogic, and
     * ignores other codes; analiyerImage also uses it to schedule its retries.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LISTVIEW_ACTION_INIT:
                    Logger.d("-------LISTVIEW_ACTION_INIT-------------"
                            + list.size());
                    // The adapter wraps the same list object that loadLvFeedData later clears and
                    // fills in place, so those changes appear through notifyDataSetChanged.
                    adapter = new RankAdapter(mContext, cacheSp, list, 1);
                    timeline_lv.setAdapter(adapter);
                    curPage = 0;
                    // Only an empty list starts the first network load; a list that already holds
                    // notes is shown without refetching.
                    if (list.size() == 0) {
                        timeline_lv.setPullLoadEnable(false);
                        timeline_lv.startListViewRefresh();
                        loadLvFeedData(curPage, LISTVIEW_ACTION_INIT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 广告栏
    private ImageView[] mImageViewIds;
    private View galleryView;
    private Gallery mGallery;
    private ImageAdapter imageadapter;
    private List<HGallary> glist;

    private static final int IMAGE_COUNT = 4;
    private TextView dot_value;
    private TimerTask task;
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {

            // Selection index folded onto the four dots; with IMAGE_COUNT 4, position 5 gives pos
            // 1. glist is indexed by the position folded onto its own size below.
            int pos = position % IMAGE_COUNT;
            if (glist != null && glist.size() > 0) {
                dot_value.setText(glist.get(position % glist.size()).getTitle());

                // index is the dot to the left of pos, wrapping around: pos 0 gives 3, pos 2 gives
                // 1.
                int index = 0;
                if (pos == 0) {
                    index = IMAGE_COUNT - 1;
                } else {
                    index = pos - 1;
                }
                mImageViewIds[index].setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.bg_select));

                if (pos > 0) {
                    mImageViewIds[pos - 1].setImageDrawable(mContext
                            .getResources().getDrawable(R.drawable.bg_select));
                }

                // Only neighbours that have a gallery entry and a dot are reset; with fewer than
                // four entries the trailing dots keep their last drawable.
                if (pos + 1 < glist.size() && pos + 1 < IMAGE_COUNT) {
                    mImageViewIds[pos + 1].setImageDrawable(mContext
                            .getResources().getDrawable(R.drawable.bg_select));
                }
                // The current dot is highlighted last, after its neighbours were reset; for pos 0
                // with four entries, dots 3 and 1 are reset and dot 0 is marked.
                mImageViewIds[pos].setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.bg_selected));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                long arg3) {
            Logger.d(arg0.getCount() + "-------------------" + arg1.getId()
                    + "-----------" + glist.size() + "----------" + pos
                    + "---------" + arg3);
            // A click position past the end of glist falls back to the first entry.
            if (pos >= glist.size()) {
                pos = 0;
            }
            final HGallary gallary = glist.get(pos);
            final Intent mIntent = new Intent(mContext,
                    NoteDetailActivity.class);
            // The user id is read again from preferences here rather than taken from the uid
            // field.
            final String uid = SpUtil.readSpString(cacheSp, "uid", "");

            // Both onSuccess and onError hide this progress dialog before doing anything else.
            showProgressLoading("加载中", false);

            noteService.findOneNote(uid, gallary.getNid(),
                    new IDataCallback() {

                        @Override
                        public void onSuccess(Object obj, boolean paramBoolean) {
                            hideProgressLoading();
                            if (obj != null) {
                                @SuppressWarnings("unchecked")
                                HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
                                // Only when handleResult accepts the response is the detail screen
                                // opened, carrying the uid, the banner entry's nid and the fetched
                                // note as extras.
                                if (handleResult(response)) {
                                    HNote note = response.getData();
                                    Intent noteDetailIntent = new Intent(
                                            mContext, NoteDetailActivity.class);
                                    noteDetailIntent.putExtra("uid", uid);
                                    noteDetailIntent
                                            .putExtra("nid", gallary.getNid());
                                    noteDetailIntent.putExtra("hnote", note);
                                    mContext.startActivity(noteDetailIntent);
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
    };
    /**
     * Next banner position, written by MyTimerTask on the timer thread and read by ehandler when
     * it applies the selection.
     */
    private int index = 0;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the fragment, letting the timer thread change the gallery through it.
     */
    private Handler ehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // When no gallery exists yet, a new banner view is inflated and its gallery
                    // stored, and that tick moves nothing.
                    if (mGallery != null) {
                        mGallery.setSelection(index);
                    } else {
                        galleryView = View.inflate(mContext,
                                R.layout.view_display_pic, null);
                        mGallery = (Gallery) galleryView
                                .findViewById(R.id.gallery);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected int getContentView() {

        return R.layout.fragment_rank;
    }

    @Override
    protected void initData() {
        // Binds the list and empty-state views, enables load more and reads the user id sent with
        // every rank page request.
        timeline_lv = (MListView) mView.findViewById(R.id.timeline_lv);

        null_notification = (RelativeLayout) mView
                .findViewById(R.id.null_notification);

        timeline_lv.setPullLoadEnable(true);
        noteService = new NoteService(mContext);
        uid = SpUtil.readSpString(cacheSp, "uid", "");
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        timeline_lv.setOnTouchListener(this);
        // Refresh reloads page 0 with the REFRESH action; load more requests the next page with
        // the MORE action.
        timeline_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The label is computed by DateUtil from now and the last stored refresh time; if
                // that gives an empty string, it is computed from now against now.
                String xb_refresh_time = DateUtil
                        .getDateFot(new Date(), SpUtil
                                .readSpString(cacheSp, "xb_refresh_time", ""));
                if (StringUtil.isEmpty(xb_refresh_time)) {
                    xb_refresh_time = DateUtil
                            .getDateFot(new Date(), new Date());
                }
                timeline_lv.setRefreshTime(xb_refresh_time);
                // The current time is stored only after the label is set, so the next refresh is
                // labelled relative to this one.
                SpUtil.writeSpString(cacheSp, "xb_refresh_time",
                        DateUtil.getDateYMDHMSSample(new Date()));

                curPage = 0;
                loadLvFeedData(curPage, LISTVIEW_ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {

                // curPage is incremented before the call, so the first load more after a refresh
                // asks for page 1.
                loadLvFeedData(++curPage, LISTVIEW_ACTION_MORE);

            }
        });
    }

    @Override
    public void onClickEvent(View v) {
    }

    @Override
    protected void processLogic() {
        // Views are inflated without a parent; galleryView is later added to the list as a header.
        headView = View.inflate(mContext, R.layout.view_listview_head, null);
        headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
        galleryView = View.inflate(mContext, R.layout.view_display_pic, null);
        findViews();
        // The first dot starts highlighted to match the gallery's initial position 0.
        mImageViewIds[0].setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.bg_selected));

        // Four blank placeholder entries give the gallery and the dots something to show before
        // any stored banner data is parsed.
        glist = new ArrayList<HGallary>();
        if (glist == null || glist.size() == 0) {
            for (int i = 0; i < IMAGE_COUNT; ++i) {
                HGallary nGallary = new HGallary();
                nGallary.setNid("");
                nGallary.setTitle("");
                nGallary.setFile_path("");
                glist.add(nGallary);
            }
        }
        imageadapter = new ImageAdapter(mContext, glist);
        mGallery.setAdapter(imageadapter);

        // analiyerImage either fills glist now from preferences or schedules another try on
        // handler.
        analiyerImage();

        imageadapter.notifyDataSetChanged();

        // While task is set, a second run here starts no further timer; startTime replaces the
        // task instead.
        if (null == task) {
            task = new MyTimerTask();
            Timer timer = new Timer();
            timer.schedule(task, 2000, 2000);
        }

        mGallery.setOnItemSelectedListener(onItemSelectedListener);
        mGallery.setOnItemClickListener(onItemClickListener);
        // The banner header is added here, before setAdapter runs in the delayed INIT message.
        timeline_lv.addHeaderView(galleryView);
        // The 500 ms delay postpones list creation and adapter setup; list is created only when
        // still null, so notes already held are kept.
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

    private void onLoad() {
        // 停止刷新更多，重置刷新状态
        timeline_lv.stopRefresh();
        timeline_lv.stopListViewRefresh();
        timeline_lv.stopLoadMore();
    }

    /**
     * Fetches one page of the rank list for uid and applies it by action: INIT and REFRESH replace
     * list, MORE appends. An empty page stops the loading indicators, updates the empty view and
     * returns early; INIT and MORE then also turn load more off, while REFRESH leaves it as it
     * was.
     */
    public void loadLvFeedData(final int curPages, final int action) {
        noteService.findRankList(uid, curPages, new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean paramBoolean) {
                if (obj != null) {
                    @SuppressWarnings("unchecked")
                    MPageObject<HNote> mPageObject = (MPageObject<HNote>) obj;
                    switch (action) {
                        case LISTVIEW_ACTION_INIT:
                            if (mPageObject.getData() == null
                                    || mPageObject.getData().size() == 0) {
                                onLoad();
                                timeline_lv.setPullLoadEnable(false);
                                resetNullNotification();

                                return;
                            } else {
                                timeline_lv.setPullLoadEnable(true);
                                list.clear();
                                list.addAll(mPageObject.getData());
                                adapter.notifyDataSetChanged();
                                timeline_lv.stopListViewRefresh();
                            }
                            break;
                        case LISTVIEW_ACTION_REFRESH:
                            if (mPageObject.getData() == null
                                    || mPageObject.getData().size() == 0) {
                                onLoad();
                                resetNullNotification();

                                return;
                            } else {
                                timeline_lv.setPullLoadEnable(true);
                                list.clear();
                                list.addAll(mPageObject.getData());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case LISTVIEW_ACTION_MORE:
                            if (mPageObject.getData() == null
                                    || mPageObject.getData().size() == 0) {
                                onLoad();
                                showShortToast("沒有更多数据！");
                                timeline_lv.setPullLoadEnable(false);
                                resetNullNotification();

                                return;
                            } else {
                                timeline_lv.setPullLoadEnable(true);
                                list.addAll(mPageObject.getData());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    // Reached only after a non-empty page; stops every loading indicator.
                    onLoad();
                } else {
                    // A null result stops only the list refresh indicator and, for INIT, updates
                    // the empty view.
                    timeline_lv.stopListViewRefresh();
                    switch (action) {
                        case LISTVIEW_ACTION_INIT:
                            resetNullNotification();
                            break;
                    }

                }
            }

            @Override
            public void onError(MError error) {
                // On error, load more is turned off whatever the action; only INIT also updates
                // the empty view.
                Logger.e("---------------------==================="
                        + error.getErrorCode());
                timeline_lv.stopListViewRefresh();
                timeline_lv.setPullLoadEnable(false);
                switch (action) {
                    case LISTVIEW_ACTION_INIT:
                        resetNullNotification();
                        break;
                }
            }
        });
    }

    private void loadLvFeedData(int action) {

    }

    /**
     * Must run after galleryView is inflated; the dot array order dot_1 to dot_4 matches banner
     * positions 0 to 3 used by the selection listener.
     */
    private void findViews() {
        mGallery = (Gallery) galleryView.findViewById(R.id.gallery);
        dot_value = (TextView) galleryView.findViewById(R.id.dot_value);
        mImageViewIds = new ImageView[] {
                (ImageView) galleryView.findViewById(R.id.dot_1),
                (ImageView) galleryView.findViewById(R.id.dot_2),
                (ImageView) galleryView.findViewById(R.id.dot_3),
                (ImageView) galleryView.findViewById(R.id.dot_4) };
    }

    /**
     * Returns true when any of the gallery, the banner view or the context is missing.
     */
    public boolean getIsNULL() {
        if (mGallery == null || galleryView == null || mContext == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        Logger.d("================onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.d("================onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        // When a MainFragment has been supplied, its menu is closed each time this fragment
        // pauses.
        super.onPause();
        if (mainFragment != null) {
            mainFragment.closeMenu();
        }
    }

    /**
     * Stores the MainFragment whose menu onPause and onTouch close; onTouch calls it without a
     * null check, so this must be set before the list is touched.
     */
    public void copyFragment(MainFragment mainFragments) {
        mainFragment = mainFragments;
    }

    /**
     * Cancels the current task, which stops banner auto-advance until startTime is called.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Replaces any running task with a new one on a new Timer: first tick after 2 s, then every 2
     * s.
     */
    public void startTime() {
        if (task != null) {
            task.cancel();
        }
        task = new MyTimerTask();
        Timer timer = new Timer();
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Runs on the Timer thread and computes the next position with wraparound at IMAGE_COUNT (3
     * goes to 0, 1 goes to 2), leaving the gallery change to ehandler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            Message message = new Message();
            message.what = 2;

            if (mGallery != null) {
                index = mGallery.getSelectedItemPosition();
                if (index == IMAGE_COUNT - 1) {
                    index = 0;
                } else {
                    index = index + 1;
                }
            }
            ehandler.sendMessage(message);
        }

    }

    /**
     * Shows the empty-state view only when list holds no notes, and hides it otherwise.
     */
    private void resetNullNotification() {
        if (list.size() == 0) {
            null_notification.setVisibility(View.VISIBLE);
        } else {
            null_notification.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the "rankpics" preference as entries separated by ';', each of the form
     * nid#title#path, into glist; for example "a#b#c;d#e#f" yields two entries. Every entry needs
     * all three fields, or indexing temp3 throws. For each entry, FileDownloadUtil is asked for a
     * local file named path plus ".jpg".
     */
    public void analiyerImage() {
        String temp1 = "";
        temp1 = SpUtil.readSpString(cacheSp, "rankpics", "");
        Logger.d("" + "".equals(temp1)+"==============================RankFragment analiyer Image==========================|"
                + temp1 + "|");
        // The retry below repeats every 2 s until the preference holds data, and each retry also
        // refreshes the banner adapter.
        if (temp1 == null || ("").equals(temp1)) {

            // 数据未就绪时，稍后重试
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        analiyerImage();
                        imageadapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
            return;
        }
        final String[] temp2 = temp1.split(";");
        // glist is cleared only once data exists, so the placeholders stay until real entries
        // replace them.
        glist.clear();
        for (int i = 0; i < temp2.length; ++i) {
            final String[] temp3 = temp2[i].split("#");
            final HGallary nGallary = new HGallary();
            nGallary.setNid(temp3[0]);
            nGallary.setTitle(temp3[1]);
            nGallary.setFile_path(temp3[2]);

            // The remote URL is built from the stored path before that path is overwritten below.
            String url = UrlUtil.getFileUrl(mContext, nGallary.getFile_path(),
                    cacheSp);
            final String filename = nGallary.getFile_path() + ".jpg";
            final String filePath = FileDownloadUtil.loadGuanggaoFile(mContext,
                    filename, url, new FileDownloadUtil.IFileCallback() {

                        @Override
                        public void onFileError(String message) {

                        }

                        @Override
                        public void onProgressUpdate(int progress) {

                        }

                        @Override
                        public void onFileLoaded(String newUrl) {
                            if (newUrl != null && !("").equals(newUrl)) {
                                nGallary.setFile_path(newUrl);
                            } else {
                                nGallary.setFile_path("");
                            }
                        }

                    });

            // The path returned right away is used for display; an empty return blanks it until
            // onFileLoaded sets another.
            if (filePath != null && !("").equals(filePath)) {
                nGallary.setFile_path(filePath);
            } else {
                nGallary.setFile_path("");
            }
            Logger.d(nGallary.getTitle() + "========Rank========" + i
                    + "====================" + nGallary.getFile_path());
            glist.add(nGallary);

        }

    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch down on the list closes the main menu; returning false lets the list handle
		// the touch as usual.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			mainFragment.closeMenu();
		}
		return false;
	}

}

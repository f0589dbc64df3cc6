/*
 * Shows the main notes screen: search and create shortcuts, a strip of three bookmark buttons that
 * open bookmarked notes, and a two-page ViewPager that switches between the user's notes and
 * downloaded notes. onCreateView reads the stored uid first. It builds the views and loads
 * bookmarks only when a uid is present; otherwise it sends the user to login. Bookmarks from
 * BookMarkDao label the three buttons; when there are none, a worker thread waits a second and
 * posts to the handler, which folds the strip. The cat image either replays a scale bounce on the
 * buttons or re-expands a folded strip, and both the tab buttons and page swipes keep the tab
 * styling matched to the current page. Opening a bookmark asks NoteService for the note, uses the
 * downloaded copy when that call errors, and starts the offline reader only when the note's books
 * are downloaded.
 */
package com.neusoft.xbnote.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.BookMarkDao;
import com.neusoft.xbnote.db.HNoteDB;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.SBookMark;
import com.neusoft.xbnote.provider.NoteDownloadService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.MainActivity;
import com.neusoft.xbnote.ui.OfflineScanActivity;
import com.neusoft.xbnote.ui.SCreateNoteActivity;
import com.neusoft.xbnote.ui.SLoginActivity;
import com.neusoft.xbnote.ui.SSearchNoteActivity;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.view.BookMarkImageButton;
import com.neusoft.xbnote.view.RefreshableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoteMainFragment extends Fragment implements OnClickListener {

    /**
     * The framework uses this public no-argument constructor when it re-creates the fragment; in
     * that case mContext stays unset.
     */
    public NoteMainFragment() {
    }

    private View mView;

    private NoteService mNoteService;

    private BookMarkDao mBookMarkDao;

    /**
     * Filled by setBookMark. Indexes 0, 1 and 2 back mImg, mImg_2 and mImg_3 in onClick, so the
     * order of the DAO's list decides which button opens which note.
     */
    private List<SBookMark> mBookMarks;

    private ImageView mAddNoteImg;

    ImageView search_note_img;
    ImageView mMark_fold_btn;
    LinearLayout mll;
    RelativeLayout mNote_mark;

    BookMarkImageButton mImg;
    BookMarkImageButton mImg_2;
    BookMarkImageButton mImg_3;

    ImageButton mImgBtn;

    ListView mNoteList;

    Button mNoteBTN;

    Button mDownloadBTN;

    ViewPager mViewPager;

    ImageView mCat;

    Context mContext;

    RefreshableView mRefreshableView;

    FragmentManager mFragmentManager;
    List<Fragment> mListFragment;

    /**
     * User id read from the "cache" preferences in onCreateView; an empty value means no logged-in
     * user, and the view is then never initialised.
     */
    private String uid;
    private NoteService noteService;
    private NoteDownloadService noteDownloadService;


    private NoteDownloadDao downloadDao;


    /**
     * The worker thread in setBookMark posts here, so the layout changes run on the thread whose
     * looper this handler was created with, not on the worker. It folds the bookmark strip in the
     * same way as the fold button's listener in initView.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            mll.setVisibility(View.GONE);
            mMark_fold_btn.setVisibility(View.GONE);
            int note_mark_h = mNote_mark.getHeight();
            LayoutParams params = (LayoutParams) mNote_mark.getLayoutParams();
            // The new height comes from the measured height, not from the stored params: a strip
            // measured at 300 px becomes 200 px, and catExpandClickListener later adds the 100
            // back.
            params.height = note_mark_h - 100;
            mNote_mark.setLayoutParams(params);
            LayoutParams catParams = (LayoutParams) mCat.getLayoutParams();
            catParams.addRule(RelativeLayout.BELOW, R.id.main_title);
            mCat.setLayoutParams(catParams);
            // After folding, a tap on the cat expands the strip instead of replaying the bounce.
            mCat.setOnClickListener(catExpandClickListener);
            // Returning false lets Handler.handleMessage also run, and this anonymous Handler does
            // not override it, so that call does nothing.
            return false;
        }
    });

    /**
     * Stores the caller's context; the fragment otherwise reaches resources and services through
     * getActivity().
     */
    public NoteMainFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false for attachToRoot returns the inflated tree unattached, because the
        // fragment manager adds the returned view to the container itself.
        this.mView = inflater.inflate(R.layout.note_main, container, false);

        this.mNoteService = new NoteService(getActivity());
        this.mBookMarkDao = new BookMarkDao(getActivity());
        this.downloadDao = new NoteDownloadDao(getActivity());
        // The download service and the uid lookup both read the private "cache" preferences file.
        this.noteDownloadService = new NoteDownloadService(getActivity(),
                getActivity().getSharedPreferences("cache",
                        Context.MODE_PRIVATE));

        uid = SpUtil.readSpString(getActivity().getSharedPreferences("cache",
                Context.MODE_PRIVATE), "uid", "");

        // With no uid, the fragment starts the login screen and asks the host to selectNoteStore,
        // which requires the host to be a MainActivity. It skips initView and initData, so every
        // widget field stays null and the bookmark handler is never posted to.
        if (StringUtil.isEmpty(uid)) {
            Intent intent = new Intent(getActivity(),
                    SLoginActivity.class);
            getActivity().startActivity(intent);
            ((MainActivity) getActivity()).selectNoteStore();
            return mView;
        }
        // initView must come first, because setBookMark and createAnimation use the bookmark
        // buttons it looks up.
        this.initView();
        this.initData();
        return this.mView;
    }

    /**
     * 监听事件
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    /**
     * Initial cat action while the strip is expanded: replays the bookmark bounce.
     */
    OnClickListener catAnimClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            NoteMainFragment.this.createAnimation();
        }
    };

    /**
     * Reverses the fold done by the handler or the fold button. It grows the strip by 100 px from
     * its current height, restores the cat's place and click action, and then plays the bounce so
     * the reappearing buttons animate.
     */
    OnClickListener catExpandClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mll.setVisibility(View.VISIBLE);
            mMark_fold_btn.setVisibility(View.VISIBLE);
            int note_mark_h = mNote_mark.getHeight();
            LayoutParams params = (LayoutParams) mNote_mark.getLayoutParams();
            params.height = note_mark_h + 100;
            mNote_mark.setLayoutParams(params);
            LayoutParams catParams = (LayoutParams) mCat.getLayoutParams();
            // RelativeLayout.LayoutParams.removeRule needs API level 17 or later.
            catParams.removeRule(RelativeLayout.BELOW);
            mCat.setLayoutParams(catParams);
            mCat.setOnClickListener(catAnimClickListener);
            NoteMainFragment.this.createAnimation();
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        // 搜索图片
        this.search_note_img = (ImageView) mView
                .findViewById(R.id.search_note_img);
        // The search and add-note images each start their own activity; neither passes extras.
        this.search_note_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteMainFragment.this
                        .getActivity(), SSearchNoteActivity.class);
                NoteMainFragment.this.startActivity(intent);
            }
        });

        this.mAddNoteImg = (ImageView) this.mView
                .findViewById(R.id.add_note_img);
        this.mAddNoteImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteMainFragment.this
                        .getActivity(), SCreateNoteActivity.class);
                NoteMainFragment.this.startActivity(intent);

            }
        });

        // All three bookmark buttons send clicks to this fragment's onClick, which picks the
        // bookmark by view id.
        this.mImg = (BookMarkImageButton) this.mView
                .findViewById(R.id.note_mark_1);
        mImg.setColor(Color.WHITE);
        mImg.setOnClickListener(this);

        this.mImg_2 = (BookMarkImageButton) this.mView
                .findViewById(R.id.note_mark_2);
        mImg_2.setColor(Color.WHITE);
        mImg_2.setOnClickListener(this);

        this.mImg_3 = (BookMarkImageButton) this.mView
                .findViewById(R.id.note_mark_3);
        mImg_3.setColor(Color.WHITE);
        mImg_3.setOnClickListener(this);

        mll = (LinearLayout) this.mView.findViewById(R.id.note_mark);
        mNote_mark = (RelativeLayout) this.mView
                .findViewById(R.id.main_note_mark);
        mMark_fold_btn = (ImageView) this.mView
                .findViewById(R.id.mark_fold_btn);
        // The fold listener reads mCat only when clicked, so looking mCat up a few lines later is
        // enough.
        mMark_fold_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mll.setVisibility(View.GONE);
                mMark_fold_btn.setVisibility(View.GONE);
                int note_mark_h = mNote_mark.getHeight();
                LayoutParams params = (LayoutParams) mNote_mark
                        .getLayoutParams();
                params.height = note_mark_h - 100;
                mNote_mark.setLayoutParams(params);
                LayoutParams catParams = (LayoutParams) mCat
                        .getLayoutParams();
                catParams
                        .addRule(RelativeLayout.BELOW, R.id.main_title);
                mCat.setLayoutParams(catParams);
                mCat.setOnClickListener(catExpandClickListener);
            }
        });
        mCat = (ImageView) this.mView.findViewById(R.id.cat);
        mCat.setOnClickListener(catAnimClickListener);

        mNoteBTN = (Button) this.mView.findViewById(R.id.mynote_btn);
        mDownloadBTN = (Button) this.mView.findViewById(R.id.downloadnote_btn);

        this.mNoteBTN.setOnClickListener(this);
        this.mDownloadBTN.setOnClickListener(this);

        // Page 0 holds the user's notes and page 1 the downloaded notes; onClick and
        // MyOnPageChangeListener both depend on these indexes.
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);

        Fragment myNoteFragment = MyNoteFragment.getInstance();
        Fragment myDownloadNoteFragment = DownloadNoteFragment.getInstance();

        this.mListFragment = new ArrayList<Fragment>();
        mListFragment.add(myNoteFragment);
        mListFragment.add(myDownloadNoteFragment);

        // Child fragments go through getChildFragmentManager because they are nested inside this
        // fragment. The cast holds because mListFragment was just created as an ArrayList.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
                getChildFragmentManager(),
                (ArrayList<Fragment>) this.mListFragment);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        this.setBookMark();
        this.createAnimation();
    }

    /**
     * 设置书签
     */
    private void setBookMark() {
        // Requeried on every view creation, so the buttons reflect the current bookmark table.
        mBookMarks = this.mBookMarkDao.queryBookmarkList();

        if (mBookMarks != null && mBookMarks.size() > 0) {
            try {

                // If fewer than three bookmarks exist, get(1) or get(2) throws
                // IndexOutOfBoundsException, which the catch absorbs. For example, with one
                // bookmark only mImg gets a title and the other buttons keep their layout text. A
                // null title also ends up in the catch, through getTitleStr.
                mImg.setText(mBookMarks.get(0) != null ? this
                        .getTitleStr(mBookMarks.get(0).getTitle()) : "");
                mImg_2.setText(mBookMarks.get(1) != null ? this
                        .getTitleStr(mBookMarks.get(1).getTitle()) : "");
                mImg_3.setText(mBookMarks.get(2) != null ? this
                        .getTitleStr(mBookMarks.get(2).getTitle()) : "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // 没有书签时，延迟一秒后收起书签栏
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The message's what value is not read; any message collapses the strip.
                    handler.sendEmptyMessage(1);
                    // Clears the worker thread's interrupt flag before it ends.
                    Thread.interrupted();
                }
            });
            thread.start();

        }
    }

    /**
     * 获取笔记名称（最多前4个字符）
     */
    private String getTitleStr(String title) {
        // Titles of four characters or fewer are returned unchanged, and longer ones are cut to
        // their first four characters: "Chemistry" becomes "Chem". The title must not be null.
        String ret = title;
        if (title.length() > 4) {
            ret = title.substring(0, 4);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        switch (v_id) {
        case R.id.note_mark_1:
            // Each size check makes a tap on a button without a bookmark do nothing; one bookmark
            // means only note_mark_1 opens a note.
            if (mBookMarks.size() > 0) {
                browseNote(uid, mBookMarks.get(0));
            }
            break;
        case R.id.note_mark_2:
            if (mBookMarks.size() > 1) {
                browseNote(uid, mBookMarks.get(1));
            }
            break;
        case R.id.note_mark_3:
            if (mBookMarks.size() > 2) {
                browseNote(uid, mBookMarks.get(2));
            }
            break;
        // Styles the tabs and then moves the pager. When the page actually changes, onPageSelected
        // applies the same styling again.
        case R.id.mynote_btn:
            mNoteBTN
                    .setBackground(getResources()
                            .getDrawable(R.drawable.tab_bg_1));
            mNoteBTN.setTextColor(Color.WHITE);
            mDownloadBTN.setBackground(getResources().getDrawable(
                    R.drawable.tab_bg_2));
            mDownloadBTN.setTextColor(getResources().getColor(
                    R.color.color_main_title_bg));
            mViewPager.setCurrentItem(0);
            break;
        case R.id.downloadnote_btn:
            mNoteBTN.setBackground(getResources().getDrawable(
                    R.drawable.tab_bg_3));
            mNoteBTN.setTextColor(getResources().getColor(
                    R.color.color_main_title_bg));
            mDownloadBTN.setBackground(getResources().getDrawable(
                    R.drawable.tab_bg_4));
            mDownloadBTN.setTextColor(Color.WHITE);
            mViewPager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }

    /**
     * 创建动画
     */
    private void createAnimation() {
        // The set named set is built but never started. Each set below is non-sharing, so each
        // child scale keeps its own interpolator.
        AnimationSet set = new AnimationSet(true);
        AnimationSet img2AnimSet = new AnimationSet(false);
        // An AnimationSet runs its children at the same time and multiplies their scales. For
        // img2AnimSet, the identity scales contribute 1 and the two 0.8 scales give 0.8 × 0.8 =
        // 0.64 at the end. Without fill-after, the view returns to full size when the second ends.
        ScaleAnimation img2Scale1 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                1f);
        ScaleAnimation img2Scale2 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img2Scale3 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img2Scale4 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img2Scale5 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        img2AnimSet.addAnimation(img2Scale1);
        img2AnimSet.addAnimation(img2Scale2);
        img2AnimSet.addAnimation(img2Scale3);
        img2AnimSet.addAnimation(img2Scale4);
        img2AnimSet.addAnimation(img2Scale5);
        img2AnimSet.setFillAfter(false);
        // A duration set on the set is pushed to every child, so all five scales run together over
        // one second.
        img2AnimSet.setDuration(1000);
        // For mImg and mImg_3, the scales combine to 1.3 × 0.8 × 0.8 ≈ 0.83 at the end of the run.
        // At the halfway point this is 1.15 × 0.9 × 0.9 ≈ 0.93, so the button mostly shrinks about
        // its centre.
        ScaleAnimation imgScale1 = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation imgScale2 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation imgScale3 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation imgScale4 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation imgScale5 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img3Scale1 = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img3Scale2 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img3Scale3 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img3Scale4 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ScaleAnimation img3Scale5 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        AnimationSet imgAnimSet = new AnimationSet(false);
        imgAnimSet.addAnimation(imgScale1);
        imgAnimSet.addAnimation(imgScale2);
        imgAnimSet.addAnimation(imgScale3);
        imgAnimSet.addAnimation(imgScale4);
        imgAnimSet.addAnimation(imgScale5);
        imgAnimSet.setDuration(400);
        // The outer buttons start 150 ms after the middle one and finish after 550 ms, while
        // mImg_2 runs its slower one-second shrink.
        imgAnimSet.setStartOffset(150);

        AnimationSet img3AnimSet = new AnimationSet(false);
        img3AnimSet.addAnimation(img3Scale1);
        img3AnimSet.addAnimation(img3Scale2);
        img3AnimSet.addAnimation(img3Scale3);
        img3AnimSet.addAnimation(img3Scale4);
        img3AnimSet.addAnimation(img3Scale5);
        img3AnimSet.setDuration(400);
        img3AnimSet.setStartOffset(150);

        this.mImg_2.startAnimation(img2AnimSet);
        this.mImg.startAnimation(imgAnimSet);
        this.mImg_3.startAnimation(img3AnimSet);

    }

    /**
     * Subclass whose only change is to delegate clone to AnimationSet.
     */
    class MyAnimationSet extends AnimationSet {

        public MyAnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }

        @Override
        protected AnimationSet clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

    /**
     * When the animation it listens to starts, it starts a second animation on another view, so
     * two animations can begin together.
     */
    class AnimListener implements AnimationListener {

        private View view;
        private Animation anim;

        public AnimListener(View view, Animation anim) {
            this.view = view;
            this.anim = anim;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.startAnimation(this.anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    // ViewPager切换监听器
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Page index is shifted by one, so page 0 matches case 1 and page 1 matches case 2;
            // any other index leaves the tabs unchanged. Swiping therefore restyles the tabs as
            // onClick does.
            switch (arg0 + 1) {
            case 1:
                mNoteBTN.setBackground(getResources().getDrawable(
                        R.drawable.tab_bg_1));
                mNoteBTN.setTextColor(Color.WHITE);
                mDownloadBTN.setBackground(getResources().getDrawable(
                        R.drawable.tab_bg_2));
                mDownloadBTN.setTextColor(getResources().getColor(
                        R.color.color_main_title_bg));
                break;

            case 2:
                mNoteBTN.setBackground(getResources().getDrawable(
                        R.drawable.tab_bg_3));
                mNoteBTN.setTextColor(getResources().getColor(
                        R.color.color_main_title_bg));
                mDownloadBTN.setBackground(getResources().getDrawable(
                        R.drawable.tab_bg_4));
                mDownloadBTN.setTextColor(Color.WHITE);
                break;
            default:
                break;
            }
        }

    }

    /**
     * The uid parameter shadows the field inside both callbacks. In both paths the reader opens
     * only when checkDownloadState returns true; otherwise nothing happens.
     */
    private void browseNote(String uid, final SBookMark bookMark) {
        this.mNoteService.findOneNote(uid, bookMark.getNid(),
                new IDataCallback() {

                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        if (obj != null) {
                            // The unchecked cast assumes findOneNote hands back an HBaseResponse
                            // holding an HNote.
                            HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
                            // Any response code other than "1000" ends here without opening
                            // anything.
                            if ("1000".equals(response.getCode())) {
                                final HNote note = (HNote) response.getData();

                                // The download key is the uid followed by the note id, so uid "u7"
                                // and nid "42" give "u742". The book list is split on commas, so
                                // "b1,b2" is checked as two books.
                                if (noteDownloadService.checkDownloadState(
                                        uid + bookMark.getNid(),
                                        note.getBook_list().split(","))) {
                                    // The reader gets the book list as a List, the ids and title,
                                    // the note's bid and the bookmark's progress, so reading
                                    // resumes at the bookmarked position.
                                    Intent noteDetailIntent = new Intent(getActivity(), OfflineScanActivity.class);
                                    noteDetailIntent.putExtra("books",
                                            (Serializable) ArrayUtil.arrayToList(note.getBook_list().split(",")));
                                    noteDetailIntent.putExtra("uid", uid);
                                    noteDetailIntent.putExtra("nid", bookMark.getNid());
                                    noteDetailIntent.putExtra("title", note.getTitle());
                                    noteDetailIntent.putExtra("bid", note.getBid());
                                    noteDetailIntent.putExtra("progress", bookMark.getProgress());

                                    startActivity(noteDetailIntent);
                                }
                            }

                        }
                    }

                    // When the remote lookup fails, the note's metadata comes from the local
                    // download record instead. The same download check then decides whether the
                    // offline reader opens.
                    @Override
                    public void onError(MError paramMError) {

                        HNoteDB dbNote = null;
                        if (uid != null) {
                            dbNote = downloadDao.findNoteByNID(uid,
                                    bookMark.getNid());
                        }

                        // A note that was never downloaded has no record, so the tap does nothing
                        // offline.
                        if (dbNote != null) {
                            HNote note = dbNote.getNote();
                            // 校验笔记下载情况
                            if (noteDownloadService.checkDownloadState(
                                    uid + bookMark.getNid(),
                                    note.getBook_list().split(","))) {
                                Intent noteDetailIntent = new Intent(getActivity(), OfflineScanActivity.class);
                                noteDetailIntent.putExtra("books",
                                        (Serializable) ArrayUtil.arrayToList(note.getBook_list().split(",")));
                                noteDetailIntent.putExtra("uid", uid);
                                noteDetailIntent.putExtra("nid", bookMark.getNid());
                                noteDetailIntent.putExtra("title", note.getTitle());
                                noteDetailIntent.putExtra("bid", note.getBid());
                                noteDetailIntent.putExtra("progress", bookMark.getProgress());

                                startActivity(noteDetailIntent);
                            }
                        }
                    }
                });
    }

}

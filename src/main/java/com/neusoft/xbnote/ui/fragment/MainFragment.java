/*
 * Builds the app's main screen: a three-page ViewPager (ranking, note types, the user's notes)
 * under a top bar whose search, add and "more" buttons open other activities or toggle a popup
 * menu. The login state is the "uid" string in the "cache" SharedPreferences, and most handlers
 * re-read it on each click, so a login done in another activity takes effect without reloading
 * this fragment. isDisplay mirrors whether menu_popup is shown, and every path in onClickEvent
 * that hides the popup resets it. The public isFirst and isEnd switch the highlighted bottom tab
 * and start or cancel the ranking and note-type pages' timers.
 */
package com.neusoft.xbnote.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.AboutActivity;
import com.neusoft.xbnote.ui.HNoteStatusActivity;
import com.neusoft.xbnote.ui.LoginActivity;
import com.neusoft.xbnote.ui.SearchActivity;
import com.neusoft.xbnote.ui.SystemSettingActivity;
import com.neusoft.xbnote.ui.UserInfoActivity;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
    private MyAdapter mAdapter;
    private ViewPager mPager;
    /**
     * The add order fixes the page indices: page1 is 0, page2 is 1 and page3 is 2, and
     * setCurrentItem calls, isFirst and isEnd rely on these positions.
     */
    private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
    private ImageView menu_logoicon;
    private ImageView menu_search;
    private ImageView menu_add;
    private ImageView menu_more;
    private RelativeLayout login_top_menu;
    private LinearLayout menu_more_set;
    private LinearLayout menu_popup;
    private LinearLayout menu_set_me;
    private ImageView menu_set_mepic;
    private TextView menu_set_username;
    private LinearLayout menu_set_sys_ll;
    private LinearLayout menu_set_my_ll;
    private LinearLayout menu_set_login_ll;
    private TextView menu_set_email;
    private ImageView main_menu_rank_ll;
    private TextView main_menu_rank;
    private ImageView main_menu_type_ll;
    private TextView main_menu_type;
    private ImageView main_menu_mynote_ll;
    private TextView main_menu_mynote;
    private String uid;

    private UserService mUserService;
    private RankFragment page1;
    private NoteTypeFragment page2;
    private MyNoteFragment page3;
    /**
     * True while menu_popup is visible; the "more" button uses it to decide whether to open or
     * close the popup.
     */
    private boolean isDisplay = false;
    boolean isNetwork = true;
    private MyPageChangeListener myPageChangeListener;
    private UserDao userDao;
    /**
     * User row loaded in processLogic; the "more" popup compares its photo with a fresh database
     * read to decide whether to reload the avatar.
     */
    private MUser mUser;
    private String login_email;
    private String login_nickname;

    @Override
    protected int getContentView() {
        return R.layout.view_pager;
    }

    @Override
    protected void initData() {
        mPager = (ViewPager) mView.findViewById(R.id.pager);

        page1 = new RankFragment();
        page1.copyFragment(this);
        page2 = new NoteTypeFragment();
        page2.copyFragment(this);
        page3 = new MyNoteFragment();

        pagerItemList.add(page1);
        pagerItemList.add(page2);
        pagerItemList.add(page3);

        // The adapter reads pagerItemList, so the three pages are added before the adapter is set
        // on the pager.
        mAdapter = new MyAdapter(getFragmentManager());
        mPager.setAdapter(mAdapter);

        // Only page selection is forwarded, and only when a listener was registered through
        // setMyPageChangeListener; scroll callbacks are ignored.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                if (myPageChangeListener != null) {
                    myPageChangeListener.onPageSelected(arg0);

                }
            }
        });

        // findViewById casts mContext to Activity to read the display width, so it needs this
        // assignment to have run first.
        mContext = getActivity();
        cacheSp = mContext.getSharedPreferences("cache", 0);
        userDao = new UserDao(mContext);

        // An empty string means no user is logged in; the same null-or-empty test is used
        // throughout this class.
        uid = SpUtil.readSpString(cacheSp, "uid", "");
        mUserService = new UserService(mContext);
    }

    @Override
    protected void findViewById() {
        login_top_menu = (RelativeLayout) mView.findViewById(R.id.login_top_menu);
        menu_logoicon = (ImageView) mView.findViewById(R.id.menu_logoicon);
        menu_search = (ImageView) mView.findViewById(R.id.menu_search);
        menu_add = (ImageView) mView.findViewById(R.id.menu_add);
        menu_more = (ImageView) mView.findViewById(R.id.menu_more);
        menu_popup = (LinearLayout) mView.findViewById(R.id.menu_popup);
        menu_more_set = (LinearLayout) mView.findViewById(R.id.menu_more_set);
        menu_set_me = (LinearLayout) mView.findViewById(R.id.menu_set_me);
        menu_set_mepic = (ImageView) mView.findViewById(R.id.menu_set_mepic);
        menu_set_username = (TextView) mView.findViewById(R.id.menu_set_username);
        menu_set_email = (TextView) mView.findViewById(R.id.menu_set_email);
        menu_set_sys_ll = (LinearLayout) mView.findViewById(R.id.menu_set_sys_ll);
        menu_set_my_ll = (LinearLayout) mView.findViewById(R.id.menu_set_my_ll);
        menu_set_login_ll = (LinearLayout) mView.findViewById(R.id.menu_set_login_ll);

        main_menu_rank_ll = (ImageView) mView.findViewById(R.id.main_menu_rank_ll);
        main_menu_rank = (TextView) mView.findViewById(R.id.main_menu_rank);
        main_menu_type_ll = (ImageView) mView.findViewById(R.id.main_menu_type_ll);
        main_menu_type = (TextView) mView.findViewById(R.id.main_menu_type);
        main_menu_mynote_ll = (ImageView) mView.findViewById(R.id.main_menu_mynote_ll);
        main_menu_mynote = (TextView) mView.findViewById(R.id.main_menu_mynote);
        // On displays at most 540 pixels wide, the three bottom tab images and their labels get
        // match-parent width and wrap-content height in place of the XML sizes; a 480-pixel-wide
        // screen takes this branch, while a 720-pixel one keeps the XML layout.
        Display wm = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int width = wm.getWidth();
        if (width <= 540) {
            // One LayoutParams instance is shared by all six views, so any later change to it
            // applies to all of them.
            LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            main_menu_rank_ll.setLayoutParams(paramsStrength);
            main_menu_type_ll.setLayoutParams(paramsStrength);
            main_menu_mynote_ll.setLayoutParams(paramsStrength);
            paramsStrength.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            main_menu_rank.setLayoutParams(paramsStrength);
            main_menu_type.setLayoutParams(paramsStrength);
            main_menu_mynote.setLayoutParams(paramsStrength);
        }

    }
    @Override
    protected void setListener() {
        // This fragment is the click listener for each of these views, and their ids are handled
        // by the switch in onClickEvent.
        menu_search.setOnClickListener(this);
        menu_add.setOnClickListener(this);
        menu_more.setOnClickListener(this);
        menu_more_set.setOnClickListener(this);
        menu_set_sys_ll.setOnClickListener(this);
        menu_set_my_ll.setOnClickListener(this);
        menu_set_login_ll.setOnClickListener(this);
        main_menu_rank.setOnClickListener(this);
        main_menu_type.setOnClickListener(this);
        main_menu_mynote.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.menu_search:// 查找按钮
                // Search, add and "more" do nothing at all when validateInternet reports no
                // connection, and the popup state is left as it was.
                isNetwork = validateInternet();
                if (isNetwork) {
                    Intent searchIntent = new Intent(mContext, SearchActivity.class);
                    // uid is re-read so that a login made since the last click is passed on to
                    // SearchActivity.
                    uid = SpUtil.readSpString(cacheSp, "uid", "");
                    searchIntent.putExtra("uid", uid);
                    startActivity(searchIntent);

                    menu_popup.setVisibility(View.GONE);
                    isDisplay = false;
                }
                break;
            case R.id.menu_add:// 添加按钮
                isNetwork = validateInternet();
                if (isNetwork) {
                    uid = SpUtil.readSpString(cacheSp, "uid", "");
                    // Adding a note needs a logged-in user; otherwise only a "please log in first"
                    // toast is shown.
                    if (uid == null || "".equals(uid)) {
                        ToastUtil.showMessage(mContext, "请先登录");
                    } else {
                        Intent noteStatusIntent = new Intent(mContext, HNoteStatusActivity.class);
                        startActivity(noteStatusIntent);
                    }
                }
                break;
            case R.id.menu_more:// 更多按钮
                isNetwork = validateInternet();
                if (isNetwork) {
                    // The first press opens the popup and the next press closes it.
                    if (!isDisplay) {
                        menu_popup.setVisibility(View.VISIBLE);
                        isDisplay = true;
                        // 显示登录或注销信息
                        login_nickname = SpUtil.readSpString(cacheSp, "nick_name", "");
                        uid = SpUtil.readSpString(cacheSp, "uid", "");
                        // Without a uid the popup shows the login row and hides the user row; with
                        // one it does the reverse and fills the user row from the local database.
                        if (uid == null || "".equals(uid)) {
                            menu_set_login_ll.setVisibility(View.VISIBLE);
                            menu_set_me.setVisibility(View.GONE);
                        } else {
                            menu_set_login_ll.setVisibility(View.GONE);
                            menu_set_me.setVisibility(View.VISIBLE);
                            MUser mUser2 = userDao.findUserByUID(uid);
                            // The avatar is reloaded only when both mUser and the fresh mUser2
                            // have photos and the two differ; mUser is then replaced, so the next
                            // open compares against the new photo. If mUser is null, no image is
                            // loaded here.
                            if (mUser != null && mUser2 != null && mUser2.getPhoto() != null) {
                                if (mUser.getPhoto() != null && !mUser.getPhoto().equals(mUser2.getPhoto())) {
                                    mUser = mUser2;
                                    ImageLoader.getInstance().displayImage(UrlUtil.getFileUrl(mContext, mUser.getPhoto(), cacheSp),
                                                                           menu_set_mepic);
                                }
                            }
                            if (mUser2 != null) {
                                Logger.d(mUser2.getNick_name() + "-----------------menu_more-----------------" + mUser2.getEmail());
                            }
                            // A null nickname leaves whatever text the view already had.
                            if (mUser2 != null && mUser2.getNick_name() != null) {
                                menu_set_username.setText(mUser2.getNick_name());
                            }
                            // A null or empty email shows a placeholder text instead.
                            if (mUser2 != null && mUser2.getEmail() != null && !"".equals(mUser2.getEmail())) {
                                menu_set_email.setText(mUser2.getEmail());
                            } else {
                                menu_set_email.setText("[暂无邮箱]");
                            }
                        }
                    } else {
                        menu_popup.setVisibility(View.GONE);
                        isDisplay = false;
                    }
                }
                break;
            case R.id.main_menu_rank:// 排行榜
                // Each tab jumps to its fixed page index and closes the popup.
                mPager.setCurrentItem(0);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            case R.id.main_menu_type:// 分类笔记
                mPager.setCurrentItem(1);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            case R.id.main_menu_mynote://我的笔记
                mPager.setCurrentItem(2);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            // Opens the user-info screen without checking for a login.
            case R.id.menu_more_set:// 菜单栏个人中心
                Intent userInfoIntent = new Intent(mContext, UserInfoActivity.class);
                startActivity(userInfoIntent);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            case R.id.menu_set_login_ll: // 登录按钮
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            case R.id.menu_set_sys_ll:// 系统设置按钮
                // System settings require a login, but the popup closes whether or not the screen
                // opens.
                uid = SpUtil.readSpString(cacheSp, "uid", "");
                if (uid == null || "".equals(uid)) {
                    ToastUtil.showMessage(mContext, "你尚未登录，请先登录");
                } else {
                    Intent setIntent = new Intent(mContext, SystemSettingActivity.class);
                    startActivity(setIntent);
                }
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            case R.id.menu_set_my_ll:// 关于我们按钮
                Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                startActivity(aboutIntent);
                menu_popup.setVisibility(View.GONE);
                isDisplay = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否第一次登录 是则签到
        String _uid = SpUtil.readSpString(cacheSp, "uid", "");
        // first_login defaults to false when the key is missing, so sign-in runs here only after
        // something has stored true; clearing the flag right after the dialog keeps later resumes
        // from repeating it.
        boolean _fLogin = SpUtil.readSpBoolean(cacheSp, "first_login", false);
        if (_uid != null && !"".equals(_uid) && _fLogin) {
            DialogUtil.userSignIn(mContext, _uid, cacheSp, mUserService);
            SpUtil.writeSpBoolean(cacheSp, "first_login", false);
        }
    }

    /**
     * Returns the pager to the ranking page; nothing happens before initData has set mPager.
     */
    public void refresh() {
        if (mPager != null) {
            mPager.setCurrentItem(0);
            if (page3 != null) {

            }
        }
    }

    /**
     * Resetting isDisplay together with the visibility makes the next "more" press open the popup
     * again.
     */
    public void closeMenu() {
        menu_popup.setVisibility(View.GONE);
        isDisplay = false;
        Logger.d("============closeMenu===============");
    }

    /**
     * The result is page1.getIsNULL() whenever page1 exists, and true when page1 is null.
     */
    public boolean isNULL() {
        Logger.d(page1 + "=======MainFragment1=========isNULL     ");
        if (page1 != null) {
            if (page1 != null) {
                Logger.d(page1.getIsNULL() + "=======MainFragment2=========isNULL     ");
                return page1.getIsNULL();
            } else {
                if (page2 != null) {
                    if (page2 != null)
                        return page2.getIsNULL();
                    else
                        return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void processLogic() {
        // When no user is logged in, uid is "" and the lookup still runs; the avatar loads only
        // for a user with a non-empty photo path.
        uid = SpUtil.readSpString(cacheSp, "uid", "");
        mUser = userDao.findUserByUID(uid);
        if (mUser != null && mUser.getPhoto() != null && !"".equals(mUser.getPhoto())) {
            ImageLoader.getInstance().displayImage(UrlUtil.getFileUrl(mContext, mUser.getPhoto(), cacheSp), menu_set_mepic);
        }

        // 已登录则签到
        if (uid != null && !"".equals(uid)) {
            // A logged-in user is signed in at once, and first_login is cleared so that onResume
            // does not show the sign-in again for the same login.
            DialogUtil.userSignIn(mContext, uid, cacheSp, mUserService);
            SpUtil.writeSpBoolean(cacheSp, "first_login", false);
        }
    }

    /**
     * Serves the fixed fragments in pagerItemList; FragmentPagerAdapter keeps created fragments in
     * the FragmentManager and asks getItem only for those it has not yet created.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pagerItemList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // A position past the end falls back to the first page instead of throwing.
            if (position < pagerItemList.size()) {
                fragment = pagerItemList.get(position);
            } else {
                fragment = pagerItemList.get(0);
            }
            return fragment;
        }
    }

    /**
     * When the ranking page (index 0) is current, it stops page2's timer, starts page1's, hides
     * the popup, gives the ranking tab menu_bg2 and the other two tabs menu_bg3, then returns
     * true. On any other page it changes nothing and returns false.
     */
    public boolean isFirst() {
        if (mPager.getCurrentItem() == 0) {
            page2.cancel();
            page1.startTime();
            menu_popup.setVisibility(View.GONE);
            main_menu_rank_ll.setImageResource(R.drawable.menu_bg2);
            main_menu_type_ll.setImageResource(R.drawable.menu_bg3);
            main_menu_mynote_ll.setImageResource(R.drawable.menu_bg3);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Syncs the tab highlight and the page timers with the current page, and returns true only on
     * the last page. With three pages the last index is 2: both timers are cancelled and the "my
     * notes" tab is highlighted. Page 0 cancels page2's timer and highlights ranking; any other
     * page, here index 1, cancels page1's timer, starts page2's and highlights the note-type tab.
     */
    public boolean isEnd() {
        Logger.d(mPager.getCurrentItem() + "========isEnd==========" + pagerItemList.size());
        if (mPager.getCurrentItem() == pagerItemList.size() - 1) {// 最后一页
            main_menu_mynote_ll.setImageResource(R.drawable.menu_bg2);
            main_menu_type_ll.setImageResource(R.drawable.menu_bg3);
            main_menu_rank_ll.setImageResource(R.drawable.menu_bg3);

            page1.cancel();
            page2.cancel();
            menu_popup.setVisibility(View.GONE);

            // 未登录则跳转登录页
            uid = SpUtil.readSpString(cacheSp, "uid", "");
            // "My notes" needs a login: without a uid, LoginActivity is opened and the pager
            // returns to page 0, yet the method still returns true.
            if (uid == null || "".equals(uid)) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                mPager.setCurrentItem(0);
            }
            return true;
        } else if (mPager.getCurrentItem() == 0) {
            page2.cancel();
            main_menu_rank_ll.setImageResource(R.drawable.menu_bg2);
            main_menu_type_ll.setImageResource(R.drawable.menu_bg3);
            main_menu_mynote_ll.setImageResource(R.drawable.menu_bg3);
            menu_popup.setVisibility(View.GONE);
        } else {
            page1.cancel();
            page2.startTime();
            menu_popup.setVisibility(View.GONE);
            main_menu_type_ll.setImageResource(R.drawable.menu_bg2);
            main_menu_rank_ll.setImageResource(R.drawable.menu_bg3);
            main_menu_mynote_ll.setImageResource(R.drawable.menu_bg3);
        }
        return false;
    }

    /**
     * Receives the selected page index, forwarded from the pager's own listener.
     */
    public interface MyPageChangeListener {
        void onPageSelected(int index);

    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setMyPageChangeListener(MyPageChangeListener listener) {
        this.myPageChangeListener = listener;
    }
}

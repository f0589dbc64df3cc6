/*
 * Hosts a three-page ViewPager of note-store child fragments under a row of three tab labels and a
 * sliding indicator image. Tapping a label selects its page, tapping the search field opens the
 * search screen, and each page change animates the indicator. Views and pages are built in
 * onCreateView, while the indicator geometry, including the per-tab step `one`, is computed in
 * onResume, so the page listener relies on onResume having run before a page changes.
 */
package com.neusoft.xbnote.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.ui.SSearchNoteActivity;

import java.util.ArrayList;
import java.util.List;

public class NoteStoreMainFragment extends Fragment {
    private ViewPager mViewPager;
    private View mView;
    /**
     * Index of the page the indicator currently sits under; it is the start point of the next
     * slide animation.
     */
    private int currentIndex = 0;
    private int bmpW;
    private ImageView mImgLine;
    private TextView mTxtRecommoned, mTxtGroup, mTxtRank;
    private List<Fragment> mFragmentList;
    private EditText mNoteSearch;

    OnPageChangeListener pageLinstener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Slides the indicator from the old tab's column to the new one, each column being
            // `one` pixels wide; going from page 0 to page 2 with one = 360 moves it from x 0 to x
            // 720, relative to its left margin.
            Animation animation = new TranslateAnimation(one * currentIndex, one * position, 0, 0);
            // Updated only after the animation is built, because the old index is needed as its
            // start point.
            currentIndex = position;
            // Keeps the indicator at its end position once the 300 ms slide finishes instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mImgLine.setAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int _id = v.getId();
            switch (_id) {
                case R.id.note_store_search:
                    Intent intent = new Intent(getActivity(), SSearchNoteActivity.class);
                    startActivity(intent);
                    break;
                // Each label selects the page at the same index as its fragment's position in
                // initData; the page listener then moves the indicator.
                case R.id.txt_recommoned:
                    mViewPager.setCurrentItem(0);
                    break;

                case R.id.txt_group:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.txt_rank:
                    mViewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.note_store_main, container, false);
        initView();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        // Recomputed on every resume because it reads the current screen width and sets both
        // margin and image matrix from it.
        initImageLine();
        super.onResume();
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(pageLinstener);
        mNoteSearch = (EditText) mView.findViewById(R.id.note_store_search);
        mImgLine = (ImageView) mView.findViewById(R.id.img_line);

        mTxtRecommoned = (TextView) mView.findViewById(R.id.txt_recommoned);
        mTxtGroup = (TextView) mView.findViewById(R.id.txt_group);
        mTxtRank = (TextView) mView.findViewById(R.id.txt_rank);
        mFragmentList = new ArrayList<Fragment>();
        
        mNoteSearch.setOnClickListener(clickListener);
        
        mTxtRecommoned.setOnClickListener(clickListener);
        mTxtGroup.setOnClickListener(clickListener);
        mTxtRank.setOnClickListener(clickListener);
    }

    private void initData() {
        Fragment f_1 = new NoteStoreRecommonedFragment();
        Fragment f_2 = new NoteStoreGroupFragment();
        Fragment f_3 = new NoteStoreRankFragment();

        mFragmentList.add(f_1);
        mFragmentList.add(f_2);
        mFragmentList.add(f_3);

        MyFragmentPagerAdapter _adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(_adapter);

    }

    private void initImageLine() {

        bmpW = mImgLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centers the indicator inside the first third of the screen: with a 1080 px screen and a
        // 200 px image, offset = (360 - 200) / 2 = 80.
        offset = (screenW / 3 - bmpW) / 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgLine.getLayoutParams();
        params.setMargins(offset, 0, 0, 0);
        mImgLine.setLayoutParams(params);

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mImgLine.setImageMatrix(matrix);

        // Distance between the same point in adjacent tabs: 80 * 2 + 200 = 360, a third of the
        // screen in that example; two is two such steps.
        one = offset * 2 + bmpW;
        two = one * 2;

    }

    private int offset;
    int one, two;

}

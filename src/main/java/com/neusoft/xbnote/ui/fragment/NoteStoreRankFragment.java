/*
 * Shows a two-tab switcher inside the rank page, swapping a child fragment in
 * rank_down_list_container between an update list and a download list. onCreateView wires the tab
 * views, then initData places the update fragment as the default, matching the initial state where
 * only the update indicator is visible. Each tab click replaces the child fragment and flips the
 * indicator images and label colors.
 */
package com.neusoft.xbnote.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;

public class NoteStoreRankFragment extends Fragment {

    private View mView;
    private LinearLayout mUpdate, mDownload;
    private ImageView mUpdateImg, mDownloadImg;
    private TextView mTxtUpdate, mTxtDownload;
    private RelativeLayout mContainer;

    OnClickListener _listener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // A transaction is begun on every click, even for ids that match no case, and is
            // committed only in the two tab cases.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            int id = arg0.getId();
            switch (id) {
                case R.id.update_layout:
                    // A new fragment is created on every click, so a tab's list is rebuilt each
                    // time it is selected rather than restored.
                    Fragment _rankUpdate = new NoteStoreRankUpdateFragment();
                    ft.replace(R.id.rank_down_list_container, _rankUpdate);
                    ft.commit();
                    // Indicator images and label colors are set in pairs so exactly one tab looks
                    // selected.
                    mDownloadImg.setVisibility(View.INVISIBLE);
                    mUpdateImg.setVisibility(View.VISIBLE);

                    mTxtDownload.setTextColor(getResources().getColor(R.color.list_divider));
                    mTxtUpdate.setTextColor(getResources().getColor(R.color.color_main_title_bg));

                    break;
                case R.id.download_layout:

                    Fragment _rankDownload = new NoteStoreRankDownloadFragment();
                    ft.replace(R.id.rank_down_list_container, _rankDownload);
                    ft.commit();
                    mUpdateImg.setVisibility(View.INVISIBLE);
                    mDownloadImg.setVisibility(View.VISIBLE);
                    mTxtDownload.setTextColor(getResources().getColor(R.color.color_main_title_bg));
                    mTxtUpdate.setTextColor(getResources().getColor(R.color.list_divider));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.note_store_rank_tab, container, false);
        initView();
        initData();

        return mView;
    }

    private void initView() {
        mContainer = (RelativeLayout) mView.findViewById(R.id.rank_down_list_container);

        mUpdate = (LinearLayout) mView.findViewById(R.id.update_layout);
        mDownload = (LinearLayout) mView.findViewById(R.id.download_layout);

        mUpdate.setOnClickListener(_listener);
        mDownload.setOnClickListener(_listener);

        mDownloadImg = (ImageView) mView.findViewById(R.id.download_img);
        // Only the update indicator starts visible, matching the update fragment placed by
        // initData.
        mDownloadImg.setVisibility(View.INVISIBLE);
        mUpdateImg = (ImageView) mView.findViewById(R.id.update_img);

        mTxtDownload = (TextView) mView.findViewById(R.id.txt_download);
        mTxtUpdate = (TextView) mView.findViewById(R.id.txt_update);

    }

    private void initData() {
        // Uses the child fragment manager, so the list fragment is nested inside this one and
        // lives in its container.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment _f = new NoteStoreRankUpdateFragment();
        ft.replace(R.id.rank_down_list_container, _f);
        ft.commit();
    }

}

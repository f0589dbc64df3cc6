/*
 * Lists the user's subjects from UserService.userSubjectList and turns each MUserSubject into a
 * map row for CustomerNoteStoreRecommonedAdapter. onCreateView runs initView, which finds the
 * views and creates the service, before initData sends the request. For each subject an image file
 * is downloaded, and the adapter is told to redraw when a file arrives. Tapping a row of type 0
 * opens SSubjectNoteListActivity for that subject's id.
 */
package com.neusoft.xbnote.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.CustomerNoteStoreRecommonedAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUserSubject;
import com.neusoft.xbnote.net.FileDownloadUtil;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.SSubjectNoteListActivity;
import com.neusoft.xbnote.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteStoreRecommonedFragment extends Fragment {

    /**
     * Rows for the adapter, built in the same order as _subjects, so one click position indexes
     * both.
     */
    List<Map<String, Object>> _list;
    List<MUserSubject> _subjects;

    private View mView;

    private ListView mListView;
    private CustomerNoteStoreRecommonedAdapter mRecommonedAdapter;
    LinearLayout pull_refresh, mListEmpty;

    private UserService mUserService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.note_store_recommoned, container, false);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        pull_refresh = (LinearLayout) mView.findViewById(R.id.pull_refresh);

        mListView = (ListView) mView.findViewById(R.id.note_store_recommoned_list);
        mListView.setOnItemClickListener(_onItemClickListener);

        mUserService = new UserService(getActivity());
    }

    private void initData() {
        mUserService.userSubjectList(new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean isCache) {
                // A new row list is started on every response, before the null check.
                _list = new ArrayList<Map<String, Object>>();
                if (obj != null) {
                    MPageObject<MUserSubject> _obj = (MPageObject<MUserSubject>) obj;
                    _subjects = _obj.getData();
                    // Each subject adds one map: its name under title, plus its description, type,
                    // url, img_url under imgUrl, and id.
                    for (MUserSubject mUserSubject : _subjects) {
                        Map<String, Object> _map = new HashMap<String, Object>();
                        _map.put("title", mUserSubject.getName());
                        _map.put("description", mUserSubject.getDescription());
                        _map.put("type", mUserSubject.getType());
                        _map.put("url", mUserSubject.getUrl());
                        _map.put("imgUrl", mUserSubject.getImg_url());
                        _map.put("id", mUserSubject.getId());
                        _list.add(_map);
                        // If the fragment has been detached, the callback returns here, partway
                        // through the loop, and no adapter is set.
                        if (getActivity() == null) return;
                        String url = UrlUtil.getFileUrl(getActivity().getApplicationContext(), mUserSubject.getImg_url(), getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE));
                        // The local file name is the subject's img_url value with .jpg appended.
                        // The download URL is the one UrlUtil builds from that value and the cache
                        // preferences.
                        String filename = mUserSubject.getImg_url() + ".jpg";
                        FileDownloadUtil.loadGuanggaoFile(getActivity().getApplicationContext(), filename, url, new FileDownloadUtil.IFileCallback() {
                            @Override
                            public void onProgressUpdate(int progress) {

                            }

                            @Override
                            public void onFileLoaded(String filePath) {
                                Log.e("sunyu", "subject img path is " + filePath);
                                // A finished download only redraws the existing rows; the row data
                                // is not changed.
                                mRecommonedAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFileError(String errorMessage) {
                            }

                        });
                    }
                    if (getActivity() == null) return;
                    mRecommonedAdapter = new CustomerNoteStoreRecommonedAdapter(getActivity().getApplicationContext(), _list);
                    mListView.setAdapter(mRecommonedAdapter);
                } else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "请求错误，请稍候再试~", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(MError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(), "Error:" + error.getErrorCode(), Toast.LENGTH_LONG).show();
            }
        });
    }

    AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The position is used directly as an index into _subjects, which matches the order in
            // which the rows were built.
            MUserSubject _subject = _subjects.get(position);
            int type = _subject.getType();
            // Only type 0 is handled, so clicks on rows of any other type do nothing.
            switch (type) {
                /**专题列表**/
                case 0:
                    Intent intent = new Intent(getActivity(), SSubjectNoteListActivity.class);
                    intent.putExtra("sid", _subject.getId());
                    startActivity(intent);
                    break;
            }
        }
    };
}

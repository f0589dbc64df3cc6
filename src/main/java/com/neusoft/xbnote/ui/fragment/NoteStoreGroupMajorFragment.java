/*
 * Loads note categories ("types") and their subfields ("fields") from the server through
 * NoteService.findFieldList. It parses the JSON into two lists of SubNoteTypeBean, writes both to
 * the local database through HnoteTypeDao, then builds grouped rows for the list view. initView
 * starts the load with action 0. Only the INIT and REFRESH actions parse; both refill the lists
 * and then call initData, which groups fields under their type by type_id and sets a new adapter.
 */
package com.neusoft.xbnote.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.GroupListViewAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.HnoteTypeDao;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.SubNoteTypeBean;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.view.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteStoreGroupMajorFragment extends Fragment {
	private View mView;
	private ListView mListView;
	GroupListViewAdapter mListAdapter;
	
	private NoteService mNoteService;//声明一个NoteService对象
	private List<SubNoteTypeBean> notetypeBeans;//md类别
	private List<SubNoteTypeBean> subNoteTypeBeans;//子md类别
	private HnoteTypeDao hnoteTypeDao;//type
	private RefreshableView mRefreshableView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.note_store_group_major, container, false);
		initView();
		return mView;
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.group_list_view);
		mListView.setOnItemClickListener(_onItemClickListener);
		
		//初始化NoteService对象
		mNoteService = new NoteService(getActivity());
		// The lists are created before the load starts because the callback clears and refills
		// these same instances.
		notetypeBeans = new ArrayList<SubNoteTypeBean>();
		subNoteTypeBeans = new ArrayList<SubNoteTypeBean>();
		
		//从服务器获取内容
		loadLvFeedData(0);//初始化数据
	}
	
	/**
	 * Builds one row map per type, holding its title and the list of fields whose type_id matches.
	 * Example: types [A] and fields [(A,f1),(B,f2)] give a single row "A" with one grid item f1;
	 * f2 is shown nowhere because no type B exists.
	 */
	private void initData() {
		List<Map<String, Object>> _listItems = new ArrayList<Map<String, Object>>();
		if(notetypeBeans != null){
			for (SubNoteTypeBean subNoteTypeBean : notetypeBeans) {
				String _typeId = subNoteTypeBean.getType_id();
				String _typeName = subNoteTypeBean.getType_name();
				
				Map<String, Object> _listItem = new HashMap<String, Object>();
				_listItem.put("txt_group_title", _typeName);
				ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (SubNoteTypeBean _noteBean : subNoteTypeBeans) {
					HashMap<String, Object> _map = new HashMap<String, Object>();
					// The match is by string equality of type_id. The inner loop scans every field
					// once for each type.
					if(_typeId.equals(_noteBean.getType_id())){
						_map.put("txt_grid_item", _noteBean.getField_name());
						_map.put("txt_grid_item_id", _noteBean.getField_id());
						items.add(_map);
					}
				}
				_listItem.put("txt_group_grid_content", items);
				_listItems.add(_listItem);
			}
		}
		// The callback can arrive after the fragment has left its activity; in that case no
		// adapter is built or set.
		if(getActivity() != null){
			mListAdapter = new GroupListViewAdapter(getActivity(), _listItems);
			mListView.setAdapter(mListAdapter);
		}
	}
	
	/**
	 * 加载列表信息 与服务器交互 .
	 */
	private void loadLvFeedData(final int action) {
		// The call is asynchronous; action is final so that the callback can use it to choose its
		// parsing branch.
		mNoteService.findFieldList(new IDataCallback() {
			
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				
				Logger.d("========findFieldList1==============" + obj);
				
				// A null response changes nothing, so the list keeps its current adapter, or stays
				// empty on the first load.
				if (obj == null) {
					return;
				}
				
				Logger.d(action + "========findFieldList2==============" + obj);
				
				//通过JSON解析从服务器获取的数据
				try {
					// The response text must be a JSON object with a "data" object. Otherwise
					// org.json throws JSONException, which is caught below and leaves the lists
					// untouched.
					JSONObject json1 = new JSONObject(obj.toString());
					
					Logger.d("========findFieldList3==============" + json1.getJSONObject("data"));
					
					JSONObject json2 = json1.getJSONObject("data");
					
					// Action 0 (INIT) and action 2 (REFRESH) parse the data; action 1 (MORE) has
					// no case and does nothing.
					switch (action) {
						case LISTVIEW_ACTION_INIT:
							// Both lists are cleared before they are refilled, so repeated loads
							// do not add duplicate entries.
							if(json2 != null){
								//notetypeBeans
								notetypeBeans.clear();
								JSONArray typeArray = json2.getJSONArray("types");
								
								for(int i=0;i<typeArray.length(); i++){
									JSONObject temp = (JSONObject) typeArray.get(i);
									
									SubNoteTypeBean snt = new SubNoteTypeBean();
									// A missing key makes getString throw. Parsing then stops with
									// the lists partly refilled, and neither the database write
									// nor initData runs.
									snt.setType_id(temp.getString("type_id"));
									snt.setType_name(temp.getString("type_name"));
									
									notetypeBeans.add(snt);
								}
								
								//subNoteTypeBeans
								subNoteTypeBeans.clear();
								JSONArray fieldsArray = json2.getJSONArray("fields");
								
								for(int i=0;i<fieldsArray.length(); i++){
									JSONObject temp = (JSONObject) fieldsArray.get(i);
									
									SubNoteTypeBean snt = new SubNoteTypeBean();
									snt.setType_id(temp.getString("type_id"));
									snt.setType_name(temp.getString("type_name"));
									snt.setField_id(temp.getString("field_id"));
									snt.setField_name(temp.getString("field_name"));
									
									subNoteTypeBeans.add(snt);
								}
								
								//将数据缓存到数据库
								hnoteTypeDao = new HnoteTypeDao(getActivity(), 1);
								hnoteTypeDao.insertToType(notetypeBeans);
								hnoteTypeDao = new HnoteTypeDao(getActivity(), 2);
								hnoteTypeDao.insertToSubType(subNoteTypeBeans);
								
								//为ListView填充数据
								initData();
							}
							break;
						// Repeats the INIT steps exactly. There is no break, so control then
						// passes into the empty default.
						case LISTVIEW_ACTION_REFRESH:
							if(json2 != null){
								//notetypeBeans
								notetypeBeans.clear();
								JSONArray typeArray_refresh = json2.getJSONArray("types");
								
								for(int i=0;i<typeArray_refresh.length(); i++){
									JSONObject temp = (JSONObject) typeArray_refresh.get(i);
									
									SubNoteTypeBean snt = new SubNoteTypeBean();
									snt.setType_id(temp.getString("type_id"));
									snt.setType_name(temp.getString("type_name"));
									
									notetypeBeans.add(snt);
								}
								
								//subNoteTypeBeans
								subNoteTypeBeans.clear();
								JSONArray fieldsArray_refresh = json2.getJSONArray("fields");
								
								for(int i=0;i<fieldsArray_refresh.length(); i++){
									JSONObject temp = (JSONObject) fieldsArray_refresh.get(i);
									
									SubNoteTypeBean snt = new SubNoteTypeBean();
									snt.setType_id(temp.getString("type_id"));
									snt.setType_name(temp.getString("type_name"));
									snt.setField_id(temp.getString("field_id"));
									snt.setField_name(temp.getString("field_name"));
									
									subNoteTypeBeans.add(snt);
								}
								
								//将数据缓存到数据库
								hnoteTypeDao = new HnoteTypeDao(getActivity(), 1);
								hnoteTypeDao.insertToType(notetypeBeans);
								hnoteTypeDao = new HnoteTypeDao(getActivity(), 2);
								hnoteTypeDao.insertToSubType(subNoteTypeBeans);
								
								//为ListView填充数据
								initData();
							}
						default:
							;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(MError error) {
				
			}
		});
	}
	
	/**
	 * Action codes passed to loadLvFeedData and matched in its callback.
	 */
	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	
	/** 通知信息常量. */
	protected static final int HIDE_NOTIFICATION = 3;
	
	/**
	 * Attached to the list in initView, but its body is empty, so tapping a group row does
	 * nothing.
	 */
	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		}
	};
}

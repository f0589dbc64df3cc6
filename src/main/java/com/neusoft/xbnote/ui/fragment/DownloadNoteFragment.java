/*
 * Shows the current user's downloaded notes in a pull-to-refresh list, loaded page by page through
 * NoteService.findDownInfoList. The scroll and last-item listeners keep isListViewTop and
 * isListViewBottom current, and onRefresh reads them to choose between reloading page 0 and
 * fetching the next page. The loadLvFeedData callback either replaces the backing list and
 * adapter, or appends to that same list. Tapping a row opens SNoteDetailActivity for that note.
 * The class extends Fragment directly, so it keeps its own network, progress-dialog and
 * result-code helpers, all working through getActivity().
 */
package com.neusoft.xbnote.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.CustomerDownloadListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.SNoteDetailActivity;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.view.RefreshableView;
import com.neusoft.xbnote.widget.ProgressLoading;

import java.util.ArrayList;
import java.util.List;

public class DownloadNoteFragment extends Fragment {

	private PullToRefreshListView mListView;
	private LinearLayout mListEmpty;
	private NoteService mNoteService;
	
	private CustomerDownloadListAdapter mAdapter;
	private View mView;

	private RefreshableView mRefreshableView;
	
	private ProgressLoading mProgressLoading;
	/**
	 * The single shared instance handed out by getInstance; its fields, such as currPage and
	 * _dataList, persist while it is reused.
	 */
	private static DownloadNoteFragment mSelf;

	private static final int REFRESHABLE_DOWNNOTE_VIEW_ID = 2;
	private static final int HIDE_NOTIFICATION = 3;
	/**
	 * After an INIT load this is the adapter's backing list. Load-more appends to this same
	 * object, so the adapter sees the new rows.
	 */
	List<HNote> _dataList;// 所有笔记列表
	private HNote hNote;
	private int currPage = 0;

	protected static final int LISTVIEW_ACTION_INIT = 0;
	protected static final int LISTVIEW_ACTION_MORE = 1;
	protected static final int LISTVIEW_ACTION_REFRESH = 2;

	/**
	 * Set by the scroll and last-item listeners, and read in onRefresh to tell a pull at the top
	 * from a pull at the end.
	 */
	private boolean isListViewTop;
	private boolean isListViewBottom;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static DownloadNoteFragment getInstance(){
		if(mSelf == null){
			mSelf = new DownloadNoteFragment();
		}
		return mSelf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView wires the list and starts the first load before the view is returned.
		mView = inflater.inflate(R.layout.list_my_note_fragment_1, container,
				false);
		initView();
		return mView;
	}
	
	private void initView(){
		mListView = (PullToRefreshListView)mView.findViewById(R.id.my_note_list);
		// Set as the list's empty view, so it shows while the adapter has no rows.
		mListEmpty = (LinearLayout)LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(R.layout.note_list_empty,
				mRefreshableView);
		mListView.setEmptyView(mListEmpty);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// At the top, and not flagged as bottom, the list reloads from page 0. At the end,
				// and not at the top, the next page is fetched. When both flags are equal, no
				// request is sent.
				if (isListViewTop && !isListViewBottom) {
					currPage = 0;
					loadLvFeedData(0, LISTVIEW_ACTION_INIT);// 刷新：加载0页，清除之前的数据
					Log.e("xiaoming", "pull to up");
				}

				if (!isListViewTop && isListViewBottom) {
					// The page advances before the request and is rolled back if the load fails;
					// e.g. from page 0 a load-more asks for page 1.
					loadLvFeedData(++currPage, LISTVIEW_ACTION_MORE);// 加载更多
					Log.e("xiaoming", "pull to down");
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("xiaoming", "state is " + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reaching the first row marks top and clears bottom. Leaving it clears only top,
				// so bottom stays as it was until onLastItemVisible or a return to the top. For
				// example, after scrolling to the last row top is false and bottom is true, so a
				// pull loads more.
				if (view.getFirstVisiblePosition() == 0) {
					Log.e("xiaoming", "listview top");
					isListViewTop = true;
					isListViewBottom = false;
				} else {
					isListViewTop = false;
				}
				Log.e("xiaoming", "arg1 is" + visibleItemCount);
				Log.e("xiaoming", "arg2 is " + totalItemCount);

			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Marks the end of the list for onRefresh.
				isListViewBottom = true;
				Toast.makeText(getActivity().getApplicationContext(),
						"End of list", Toast.LENGTH_SHORT).show();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 列表带有下拉头部，位置需减一
				final HNote _note = _dataList.get(position-1);
				_note.getBook_list().split(",");
				// This check may show the wireless settings prompt, and the detail screen opens
				// whatever it returns.
				validateInternet();
				SharedPreferences cacheSp = getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE);
				// The user id comes from the "cache" preferences and is empty when not stored. It
				// goes to the detail screen with the note id and the note itself.
				String uid = SpUtil.readSpString(cacheSp, "uid", "");
				if(getActivity()!= null){
					Intent myNoteDetailIntent = new Intent(getActivity(),SNoteDetailActivity.class) ; 
					myNoteDetailIntent.putExtra("uid", uid);
					myNoteDetailIntent.putExtra("nid", _note.getNid());
					myNoteDetailIntent.putExtra("hnote", _note);
					getActivity().startActivity(myNoteDetailIntent);
				}
			}
		});
		initData();
	}
	
	/**
	 * 加载list数据
	 */
	private void initData() {

		// A fresh list and service are made each time the view is built, so a reused instance
		// keeps no rows from an earlier view.
		_dataList = new ArrayList<HNote>();
		mNoteService = new NoteService(getActivity());
		// currPage is reset here, so a second onCreateView on the shared instance loads from
		// the first page.
		currPage = 0;
		loadLvFeedData(currPage, LISTVIEW_ACTION_INIT);
	}

	/**
	 * 加载listview数据，并且刷新定义
	 * 
	 * @param curPages
	 * @param action
	 */
	public void loadLvFeedData(int curPages, final int action) {
		// The uid is read on every call, so each page request uses the currently stored user. An
		// absent uid is sent as an empty string.
		SharedPreferences cacheSp = getActivity().getSharedPreferences("cache", Context.MODE_PRIVATE);
		String uid = SpUtil.readSpString(cacheSp, "uid", "");

		mNoteService.findDownInfoList(uid, curPages, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean fromCache) {
				MPageObject<HNote> _obj = (MPageObject<HNote>) obj;
				// A null page object is treated as a network failure: a toast is shown and the
				// refresh animation stops.
				if(_obj == null){
					Toast.makeText(getActivity(), "网络错误，请稍候再试~", Toast.LENGTH_LONG).show();
					mListView.onRefreshComplete();
				}else{
					List<HNote> _myNotes = _obj.getData();
					switch (action) {
					case LISTVIEW_ACTION_INIT:
						// INIT empties the old list, swaps in the returned list and builds a new
						// adapter on it. If the fragment is no longer attached, only the animation
						// is stopped.
						if (_dataList != null) {
							_dataList.clear();
						}
						_dataList = _myNotes;
						if(getActivity() == null){
							mListView.onRefreshComplete();
						}else{
							mAdapter = new CustomerDownloadListAdapter(getActivity(),_dataList);
							mListView.setAdapter(mAdapter);
							mListView.onRefreshComplete();
						}						
						
						break;

					case LISTVIEW_ACTION_MORE:
						if (_dataList != null) {
							// MORE appends in place to the list the adapter already holds, so
							// notifyDataSetChanged shows the new rows. For example, 20 rows plus a
							// page of 20 gives 40.
							_dataList.addAll(_myNotes);
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						break;

					default:
						break;
					}
				}
				

			}

			@Override
			public void onError(MError error) {
				// Errors stop the refresh animation and roll back currPage after a failed load-more;
				// no message is shown.
				if (action == LISTVIEW_ACTION_MORE) {
					currPage--;
				}
				mListView.onRefreshComplete();
					
				
			}
		});
	}
	
	
	/** 
	 * 校验  网络是否连接是否有效
	 * @return 网络已连接时为true
	 */
	public boolean validateInternet() {	
			// Returns true on the first network found CONNECTED. Otherwise it shows the wireless
			// settings prompt and returns false.
			boolean isConnect = false;
			 ConnectivityManager manager =
			 (ConnectivityManager)
			 getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
			if (manager == null) {
		            openWirelessSet();
		     } else {
				NetworkInfo[] info = manager.getAllNetworkInfo();
				if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				 }
			 	}
				openWirelessSet();
			}
			return isConnect;
	}

	/**
	 * Its returned strings are not read; onPostExecute only redraws the list and ends the refresh.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new String[] { "abc", "abc", "abc" };
		}

		@Override
		protected void onPostExecute(String[] result) {
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mListView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}
	
	
	
	/**
	 * 打开无线设置
	 */
	public void openWirelessSet() {
		// The positive button closes the prompt and opens the system wireless settings from the
		// host activity. The negative button only closes it.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setTitle(R.string.prompt)
				.setMessage(getActivity().getString(R.string.check_connection))
				.setPositiveButton(R.string.menu_settings,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								getActivity()
										.startActivity(intent);
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		dialogBuilder.show();
	}
	
	/**
	 * 隐藏全屏进度条
	 */
	protected void hideProgressLoading() {
		// Dismisses whichever dialog showProgressLoading created last.
		if (null != mProgressLoading ) {
			mProgressLoading.dismiss();
		}
	}
	
	

	/**
	 * 显示全屏进度条
	 */
	protected void showProgressLoading(String message, boolean cancelable) {
		Logger.d(message+"======"+mProgressLoading+"================="+cancelable);
		// A new dialog is built on every call, so the cancelable and message arguments always
		// apply. The field then points to this newest dialog.
		mProgressLoading = ProgressLoading.createDialog(getActivity(),
				cancelable);
		mProgressLoading.setMessage(message);
		mProgressLoading.show();
	}
	
	
	/**
	 * 错误返回码
	 */
	public <T> boolean handleResult(HBaseResponse<T> result) {
		// Only "1000" returns true. The listed error codes show a toast and return false, other
		// codes return false silently, and null returns false.
		if (result == null)
			return false;
		if ("1001".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "全局参数，默认参数不能为空。");
		}else if ("1002".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "参数错误。");
		}else if ("1010".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "用户登录失败，用户名或密码错误。");
			
		}else if ("1011".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "用户不存在。");
			
		}else if ("1020".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "手机号码已经绑定，请使用手机号＋密码登录。");
			
		}else if ("1999".equals(result.getCode())) {
			ToastUtil.showMessage(getActivity(), "服务器错误，请稍后再试。");
			
		}
		return "1000".equals(result.getCode());
	}

	/**
	 * 错误返回码
	 */
	public void handleError(MError error) {
		// Codes 0 to 3 each show one toast through the host activity, and other codes show
		// nothing.
		int errorCode = error.getErrorCode();
		switch (errorCode) {
		case 0:
			ToastUtil.showMessage(getActivity(), "请检查你的网络");
			break;
		case 1:
			ToastUtil.showMessage(getActivity(), "服务器忙，请稍候再试");
			break;
		case 2:
			ToastUtil.showMessage(getActivity(), "网络连接异常，请稍候再试");
			break;
		case 3:
			ToastUtil.showMessage(getActivity(), "请检查你的SD卡是否存在");
			break;
		default:
			break;
		}
	}
	
	
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			mRefreshableView.finishRefreshing();

			

			mAdapter.notifyDataSetChanged();
			return true;
		}
	});

}

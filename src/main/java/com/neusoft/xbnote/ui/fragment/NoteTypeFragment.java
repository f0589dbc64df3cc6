/*
 * A fragment that lists note types and their fields, with a picture carousel as the list header.
 * Types and fields come from NoteService.findFieldList as JSON. They are parsed into two shared
 * lists that TypeAdapter renders, and they are saved through HnoteTypeDao. The carousel's entries
 * are parsed from the "typepics" cache preference. A Timer thread advances the carousel every 2
 * seconds by posting to ehandler, and the selection listener moves the four dot indicators.
 * Tapping a carousel item fetches that note and opens NoteDetailActivity. initData looks up the
 * list view and creates the service that setListener and processLogic use, so it must run before
 * them.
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
import com.neusoft.xbnote.adapter.TypeAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.HnoteTypeDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HGallary;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.SubNoteTypeBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnTouchListener{

	protected static final int HIDE_NOTIFICATION = 3;

	/**
	 * Number of dot indicators and carousel slots; gallery positions are wrapped modulo this value
	 * to pick a dot.
	 */
	private static final int IMAGE_COUNT = 4;

	private MListView timeline_lv;

	private HnoteTypeDao hnoteTypeDao;

	private TypeAdapter adapter;

	private NoteService noteService;

	 /**
	  * Type rows (type_id, type_name) shared with TypeAdapter; loadLvFeedData clears and refills
	  * this same list so the adapter sees the new contents after notifyDataSetChanged.
	  */
	 private List<SubNoteTypeBean> notetypeBeans;
	
	 /**
	  * Field rows (type and field ids and names), shared with TypeAdapter in the same way as the
	  * type list.
	  */
	 private List<SubNoteTypeBean> subNoteTypeBeans; 
	 
	 private RelativeLayout null_notification;
	
	protected static final int LISTVIEW_ACTION_INIT = 0;

	private String uid;
	
	protected static final int LISTVIEW_ACTION_MORE = 1;

	protected static final int LISTVIEW_ACTION_REFRESH = 2;
	
	private Integer totalPage;
	
	private LinearLayout headView_ll;
	
	private Long totalNumber;
	
	private View headView;

	private TextView dot_value;
	
	private MainFragment mainFragment;
	
	private ImageView[] mImageViewIds;
	
	private ImageAdapter imageadapter;
	
	private View galleryView;
	
	private Gallery mGallery;
	
	private List<HGallary> glist;
	
	
	/**
	 * Carousel target position. The timer thread writes it and ehandler reads it on the main
	 * thread.
	 */
	private int index = 0;
	
	private TimerTask task;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_type;
	}

	private int curPage = 0;

	/**
	 * Handles message 0, which processLogic sends 500 ms after setup. It builds the TypeAdapter
	 * over the two shared lists, and when no types are present it shows the refresh indicator and
	 * fetches with LISTVIEW_ACTION_INIT.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Logger.d("-------NoteTypeFragment READ_DATABASE_FINISH-------------"+notetypeBeans.size());
				
				adapter = new TypeAdapter(mContext,cacheSp,notetypeBeans,subNoteTypeBeans);
				timeline_lv.setAdapter(adapter);
				if(notetypeBeans.size()==0){
					timeline_lv.setPullLoadEnable(false);
					timeline_lv.startListViewRefresh();
					loadLvFeedData(LISTVIEW_ACTION_INIT);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Created on the main thread, so the timer task routes gallery changes through it. For message
	 * 2 it selects the position the task computed. If the gallery is missing, it re-inflates the
	 * header view and looks the gallery up so the next tick has a target.
	 */
	private Handler ehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 2:
				if(mGallery!=null){
					mGallery.setSelection(index);
				}else{
					Logger.d(mGallery+"----------------------"+galleryView);
					galleryView = View.inflate(mContext,R.layout.view_display_pic, null);
					mGallery = (Gallery) galleryView.findViewById(R.id.gallery);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Keeps the four dots in step with the gallery. pos is the position modulo 4; the dot before
	 * it (wrapping from 0 to 3) and the one after it get bg_select, and pos gets bg_selected. For
	 * example, position 5 gives pos 1: dots 0 and 2 are cleared and dot 1 is highlighted. Position
	 * 4 gives pos 0: dot 3 is cleared through the wrap.
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int pos = position % IMAGE_COUNT;
			if (glist!=null&&glist.size()>0) {
		
				// The title is read at the position wrapped to the size of glist.
				dot_value.setText(glist.get(position % glist.size()).getTitle());
				int index;
				if (pos == 0) {
					index = IMAGE_COUNT - 1;
				} else {
					index = pos - 1;
				}

				mImageViewIds[index]
						.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_select));

				//only for display 4 images order by number
				if (pos > 0) {
					mImageViewIds[pos - 1]
							.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_select));
				}
				// The following dot is cleared only if glist has an entry there and the dot
				// exists.
				if ((pos + 1) < glist.size() && (pos + 1) < IMAGE_COUNT) {
					mImageViewIds[pos + 1]
							.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_select));
				}
				mImageViewIds[pos]
						.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_selected));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};


	/**
	 * Positions above 3 are ignored, and a position past the end of glist falls back to entry 0.
	 * The note is fetched by the entry's nid and the stored uid while a loading dialog shows. Only
	 * when handleResult accepts the response does it open NoteDetailActivity with uid, nid and the
	 * note.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Logger.d(parent.getCount()+"-------------------"+view.getId()+"---------------------"+pos+"---------"+id);
			if(pos>3){
				return;
			}
			if(pos>=glist.size()){
				pos=0;
			}
			final HGallary gallary = glist.get(pos);
			Logger.d(gallary.getNid()+"--------------------"+gallary.getTitle());
			
			new Intent(mContext,NoteDetailActivity.class);
			
			final String uid = SpUtil.readSpString(cacheSp, "uid", "");
			
			showProgressLoading("加载中",false);
			
			noteService.findOneNote(uid, gallary.getNid(), new IDataCallback() {
				
				@Override
				public void onSuccess(Object obj,boolean isCache) {
					
					hideProgressLoading();
					if(obj!=null){
						// Unchecked cast; relies on findOneNote delivering an
						// HBaseResponse<HNote>.
						HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;				
						if(handleResult(response)){	
							HNote note = response.getData();
							Intent intent = new Intent(mContext, NoteDetailActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("nid", gallary.getNid());
							intent.putExtra("hnote", note);
							mContext.startActivity(intent);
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
	 * Looks up the list and empty-state views, creates the NoteService and reads the cached uid.
	 * Later steps depend on these fields.
	 */
	@Override
	protected void initData() {
		
		timeline_lv = (MListView) mView.findViewById(R.id.timeline_lv);
		
		null_notification = (RelativeLayout) mView.findViewById(R.id.null_notification);
		
		// 设置可以上拉加载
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
		timeline_lv.setOnItemClickListener(this);
		// On refresh, the label is built from the stored "xb_refresh_time" and falls back to
		// now-versus-now when that yields an empty string. Pull-load is turned off while the fetch
		// runs. Load-more only stops the indicators; no page is requested.
		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				String time = DateUtil.getDateFot(new Date(),SpUtil.readSpString(cacheSp, "xb_refresh_time", ""));
				if (StringUtil.isEmpty(time)) {
					time = DateUtil.getDateFot(new Date(), new Date());
				}
				timeline_lv.setPullLoadEnable(false);
				timeline_lv.setRefreshTime(time);
				loadLvFeedData(LISTVIEW_ACTION_REFRESH);
			}

			@Override
			public void onLoadMore() {
				timeline_lv.setPullLoadEnable(false);
				timeline_lv.stopListViewRefresh();
			}
		});
	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * Builds the carousel header, seeds it and starts the auto-advance timer. It then defers
	 * creating the lists and the adapter by 500 ms through handler.
	 */
	@Override
	protected void processLogic() {
		headView = View.inflate(mContext, R.layout.view_listview_head,
				null);
		headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
		galleryView = View.inflate(mContext,R.layout.view_display_pic, null);


		
		findViews();
		
		// The first dot starts highlighted to match gallery position 0.
		mImageViewIds[0].setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_selected));
		
		glist = new ArrayList<HGallary>();
		
		// Four blank entries give the gallery one item per dot until analiyerImage replaces them.
		if(glist==null||glist.size()==0){			
			for (int i = 0; i < 4; i++) {
				HGallary nGallary = new HGallary();
				nGallary.setNid("");
				nGallary.setTitle("");
				nGallary.setFile_path("");
				
				glist.add(nGallary);
			}
		}
		
		imageadapter = new ImageAdapter(mContext,glist);
		mGallery.setAdapter(imageadapter);
		
		analiyerImage();
		imageadapter.notifyDataSetChanged();
		
		// Starts a timer only when none exists; the first tick comes after 2 s, then one every 2
		// s.
		if(task==null){
			task = new MyTypeTimerTask();
			Timer timer = new Timer();
			timer.schedule(task, 2000, 2000);
		}
		mGallery.setOnItemSelectedListener(onItemSelectedListener);
		mGallery.setOnItemClickListener(onItemClickListener);
		
		// The header is added here, before the delayed message sets the list adapter.
		timeline_lv.addHeaderView(galleryView);
		
		handler.postDelayed(new Runnable() {
				
			@Override
			public void run() {
				// Lists are created only when absent, so a repeated call keeps the existing
				// contents.
				if(notetypeBeans==null){
					notetypeBeans = new ArrayList<SubNoteTypeBean>();
					subNoteTypeBeans = new ArrayList<SubNoteTypeBean>();
				}
				Message msg = handler.obtainMessage();
				msg.what=0;
				handler.sendMessage(msg);
			}
		}, 500);
	}

	/**
	 * Stops the pull-refresh, list refresh and load-more indicators together.
	 */
	private void onLoad() {
		timeline_lv.stopRefresh();
		timeline_lv.stopListViewRefresh();
		timeline_lv.stopLoadMore();
	}
	

	/**
	 * Dots dot_1 to dot_4 map to gallery positions 0 to 3 modulo IMAGE_COUNT.
	 */
	private void findViews() {
		mGallery = (Gallery) galleryView.findViewById(R.id.gallery);
		dot_value = (TextView) galleryView.findViewById(R.id.dot_value);
		
		//display 4 imageView
		mImageViewIds = new ImageView[] { (ImageView) galleryView.findViewById(R.id.dot_1),
				(ImageView) galleryView.findViewById(R.id.dot_2), (ImageView) galleryView.findViewById(R.id.dot_3),
				(ImageView) galleryView.findViewById(R.id.dot_4) };
	}
	
	/**
	 * True when the gallery, its header view or the context is missing, that is, when the carousel
	 * cannot be driven.
	 */
	public boolean getIsNULL(){
		if(mGallery==null||galleryView==null||mContext==null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// Closes the main fragment's menu only when copyFragment has supplied one.
		if (mainFragment != null) {
			mainFragment.closeMenu();
		}
		
	}

	/**
	 * onTouch calls closeMenu on this reference without a null check, so it must be set before the
	 * list receives touches.
	 */
	public void copyFragment(MainFragment mainFragments) {
		this.mainFragment = mainFragments;
	}

	/**
	 * Expects
	 * {"data":{"types":[{type_id,type_name}],"fields":[{type_id,type_name,field_id,field_name}]}}.
	 * INIT and REFRESH both clear and refill the shared lists, save types and fields through
	 * separate HnoteTypeDao instances and notify the adapter. MORE does nothing. Each parsed case
	 * ends in onLoad. A missing key raises JSONException, which stops the indicators and shows the
	 * empty state according to whatever types were parsed. A null result or onError shows the
	 * empty state and stops the list refresh.
	 */
	private void loadLvFeedData(final int action) {
		
		noteService.findFieldList(new IDataCallback() {
			
			@Override
			public void onSuccess(Object obj, boolean isCache) {
				Logger.d("========findFieldList1=============="+obj);
				if(obj!=null){
					Logger.d(action+"========findFieldList2=============="+obj);
					try {
						JSONObject json1 = new JSONObject(obj.toString());
						Logger.d("========findFieldList3=============="+json1.getJSONObject("data"));
						 
						JSONObject json2 = json1.getJSONObject("data");
						switch (action) {
						// 第一次加载显示分类列表
						case LISTVIEW_ACTION_INIT:
							// If "data" is missing, getJSONObject throws rather than returning
							// null. The JSONException handler then stops the indicators and
							// shows the empty state.
							if(json2==null){
								onLoad();
								timeline_lv.setPullLoadEnable(false);
								resetNullNotification();
								return;
							}
							timeline_lv.setPullLoadEnable(true);
							notetypeBeans.clear();
							JSONArray typeArray = json2.getJSONArray("types");
							for(int i=0;i<typeArray.length();i++){
								JSONObject temp = (JSONObject) typeArray.get(i);
								SubNoteTypeBean snt = new SubNoteTypeBean();
								snt.setType_id(temp.getString("type_id"));
								snt.setType_name(temp.getString("type_name"));
								notetypeBeans.add(snt);
							}
							subNoteTypeBeans.clear();
							JSONArray fieldsArray = json2.getJSONArray("fields");
							for(int i=0;i<fieldsArray.length();i++){
								JSONObject temp = (JSONObject) fieldsArray.get(i);
								SubNoteTypeBean snt = new SubNoteTypeBean();
								snt.setType_id(temp.getString("type_id"));
								snt.setType_name(temp.getString("type_name"));
								snt.setField_id(temp.getString("field_id"));
								snt.setField_name(temp.getString("field_name"));
								subNoteTypeBeans.add(snt);
							}
							// Types and fields are saved through separate dao instances, created
							// with 1 and 2.
							hnoteTypeDao = new HnoteTypeDao(mContext,1);
							hnoteTypeDao.insertToType(notetypeBeans);
							hnoteTypeDao = new HnoteTypeDao(mContext,2);
							hnoteTypeDao.insertToSubType(subNoteTypeBeans);
							
							adapter.notifyDataSetChanged();
							timeline_lv.stopListViewRefresh();
							timeline_lv.setPullLoadEnable(false);
							break;
						case LISTVIEW_ACTION_MORE:
							break;
	
						case LISTVIEW_ACTION_REFRESH:
							if(json2==null){
								onLoad();
								resetNullNotification();
								return;
							}
							timeline_lv.setPullLoadEnable(true);
							notetypeBeans.clear();
							JSONArray typeArray_refresh = json2.getJSONArray("types");
							for(int i=0;i<typeArray_refresh.length();i++){
								JSONObject temp = (JSONObject) typeArray_refresh.get(i);
								SubNoteTypeBean snt = new SubNoteTypeBean();
								snt.setType_id(temp.getString("type_id"));
								snt.setType_name(temp.getString("type_name"));
								notetypeBeans.add(snt);
							}
							subNoteTypeBeans.clear();
							JSONArray fieldsArray_refresh = json2.getJSONArray("fields");
							for(int i=0;i<fieldsArray_refresh.length();i++){
								JSONObject temp = (JSONObject) fieldsArray_refresh.get(i);
								SubNoteTypeBean snt = new SubNoteTypeBean();
								snt.setType_id(temp.getString("type_id"));
								snt.setType_name(temp.getString("type_name"));
								snt.setField_id(temp.getString("field_id"));
								snt.setField_name(temp.getString("field_name"));
								subNoteTypeBeans.add(snt);
							}
							hnoteTypeDao = new HnoteTypeDao(mContext,1);
							hnoteTypeDao.insertToType(notetypeBeans);
							hnoteTypeDao = new HnoteTypeDao(mContext,2);
							hnoteTypeDao.insertToSubType(subNoteTypeBeans);
							
							adapter.notifyDataSetChanged();
							timeline_lv.setPullLoadEnable(false);
							break;
							
						default:
							break;
						}
						onLoad();
					} catch (JSONException e) {
						e.printStackTrace();
						onLoad();
						resetNullNotification();
					}
				}else{
					resetNullNotification();
					timeline_lv.stopListViewRefresh();
				}
			}

			@Override
			public void onError(MError error) {
				resetNullNotification();
				timeline_lv.stopListViewRefresh();
			}
		});
	}

	/**
	 * The empty-state view is visible exactly when the type list is empty.
	 */
	private void resetNullNotification() {
		if(notetypeBeans.size()==0){
			null_notification.setVisibility(View.VISIBLE);
		}else{
			null_notification.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * Cancels only the task; the Timer it ran on is not kept in a field.
	 */
	public void cancel(){
		if(task!=null){
			task.cancel();
		}
	}

	
	/**
	 * Replaces any running task with a new one on a new Timer, using the same 2 s delay and period
	 * as processLogic.
	 */
	public void startTime(){
		if(task!=null){
			task.cancel();
		}
		task = new MyTypeTimerTask();
		Timer timer = new Timer();
		timer.schedule(task, 2000, 2000);
	}
	
	// 轮播：计算下一张图片的位置，交给 ehandler 切换
	class MyTypeTimerTask extends TimerTask  {
		
		@Override
		public void run() {
			// Runs on the Timer thread. It computes the next position and leaves the gallery
			// change to ehandler on the main thread. A selection of 3 wraps to 0, and a selection
			// of 1 becomes 2.
			Message message = new Message();
			message.what = 2;
			if(mGallery!=null){
				index = mGallery.getSelectedItemPosition();
				if(index==3){
					index = 0;
				}else{
					index++;
				}
			}
			ehandler.sendMessage(message);
		}
	}
	
	/**
	 * Parses "typepics" as ';'-separated entries of the form nid#title#path. For example,
	 * "a#b#c;d#e#f" yields two entries. Each path becomes a download URL, and the local file is
	 * named path plus ".jpg". glist is cleared and refilled in place, so callers notify the
	 * adapter afterwards.
	 */
	public void analiyerImage(){
		String temp1 = SpUtil.readSpString(cacheSp, "typepics", "");
		Logger.d("==============================NoteTypeFragment analiyer Image=========================="+temp1);
		// With no "typepics" value yet, the parse is retried every 2 seconds on the main
		// thread until the value appears.
		if(temp1==null||"".equals(temp1)){
			// 尚无图片配置，2秒后重试
			handler.postDelayed(new Runnable() {
			
				@Override
				public void run() {
					analiyerImage();
					imageadapter.notifyDataSetChanged();
				}
			}, 2000);
			return;
		}
		String[] temp2 = temp1.split(";");
		glist.clear();
		for(int i=0;i<temp2.length;i++){
			String[] temp3 = temp2[i].split("#");
			final HGallary nGallary = new HGallary();
			nGallary.setNid(temp3[0]);
			nGallary.setTitle(temp3[1]);
			nGallary.setFile_path(temp3[2]);
			
			String url = UrlUtil.getFileUrl(mContext,nGallary.getFile_path(),cacheSp);
			
			String filename = nGallary.getFile_path()+".jpg";
			
			// The returned local path, empty or not, is applied right away below.
			String filePaths = FileDownloadUtil.loadGuanggaoFile(mContext,filename, url, new FileDownloadUtil.IFileCallback() {
				
				@Override
				public void onProgressUpdate(int percentage) {
					
					
				}
				
				@Override
				public void onFileLoaded(String filepath) {
					if(filepath==null||"".equals(filepath)){
						nGallary.setFile_path("");
					}else{
						nGallary.setFile_path(filepath);
					}
					
				}
				
				@Override
				public void onFileError(String error) {
				}
			});
			if(filePaths==null||"".equals(filePaths)){
				nGallary.setFile_path("");
			}else{
				nGallary.setFile_path(filePaths);
			}
			Logger.d(nGallary.getTitle()+"=======NoteType========="+i+"===================="+nGallary.getFile_path());
			
			glist.add(nGallary);
		}
		
	}

	/**
	 * Closes the menu when a finger goes down on the list. Returning false lets the list still
	 * scroll and handle clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//按下时关闭左侧menu
			mainFragment.closeMenu();
		}
		
		return false;
	}
	

	

}

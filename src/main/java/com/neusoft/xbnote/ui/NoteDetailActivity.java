/*
 * Shows one note's details and drives its download and update through a set of status panels. The
 * note comes from the "hnote" intent extra, or else from the local download record for uid and
 * nid. init fills the views and shows either the pre-download or the post-download panel, based on
 * the files already on disk. A download first reports the user and note version to the server
 * through NoteService.updateUserNote. Only then does it record the note in NoteDownloadDao with
 * status 0, fetch the comma-separated book list through NoteDownloadService, and rewrite the
 * record with status 1. Check-update fetches the note again and downloads it only when its bid
 * differs from the current one.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.HNoteDB;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteDownloadService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.widget.IntegralView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class NoteDetailActivity extends BaseActivity {
	private TextView top_left, top_title;
	private ImageView note_icon;
	private TextView note_size_page, note_name, note_clear, note_school,
			note_teacher, note_author, note_date, note_download, note_praise,
			note_tag, note_intro;
	private LinearLayout pre_download, downing, post_download, update_finish;
	private Button button_scan, button_download, button_start, check_update,
			local_scan, button_update_finish;
	private ImageView button_close;
	private IntegralView downing_progress;
	private TextView precent_progress;
	private TextView detail_author_content;
	private NoteService noteService;

	private String uid;
	private String nid;
	private HNote note;
	private NoteDownloadDao downloadDao;
	private NoteDownloadService noteDownloadService;

	/**
	 * Set while a download request or transfer is under way. It stops button_start from starting a
	 * second download.
	 */
	private boolean isDownload = false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_note_detail);
		noteDownloadService = new NoteDownloadService(mContext, cacheSp);
		downloadDao = new NoteDownloadDao(mContext);
		// uid is null or empty when the user is not logged in. The download button checks for
		// this, and processLogic skips the local lookup.
		uid = getIntent().getStringExtra("uid");
		nid = getIntent().getStringExtra("nid");
		// May be null. processLogic then falls back to the copy stored with the download record.
		note = (HNote)getIntent().getSerializableExtra("hnote");
		noteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		note_icon = (ImageView) findViewById(R.id.note_icon);
		note_size_page = (TextView) findViewById(R.id.note_size_page);
		note_name = (TextView) findViewById(R.id.note_name);
		note_clear = (TextView) findViewById(R.id.note_clear);
		note_school = (TextView) findViewById(R.id.note_school);
		note_teacher = (TextView) findViewById(R.id.note_teacher);
		note_author = (TextView) findViewById(R.id.note_author);
		note_date = (TextView) findViewById(R.id.note_date);
		note_download = (TextView) findViewById(R.id.note_download);
		note_praise = (TextView) findViewById(R.id.note_praise);
		note_tag = (TextView) findViewById(R.id.note_tag);
		note_intro = (TextView) findViewById(R.id.note_intro);
		pre_download = (LinearLayout) findViewById(R.id.pre_download);
		button_scan = (Button) findViewById(R.id.button_scan);
		button_download = (Button) findViewById(R.id.button_download);
		downing = (LinearLayout) findViewById(R.id.downing);
		downing_progress = (IntegralView) findViewById(R.id.downing_progress);
		precent_progress = (TextView) findViewById(R.id.precent_progress);
		button_start = (Button) findViewById(R.id.button_start);
		button_close = (ImageView) findViewById(R.id.button_close);
		post_download = (LinearLayout) findViewById(R.id.post_download);
		local_scan = (Button) findViewById(R.id.local_scan);
		check_update = (Button) findViewById(R.id.check_update);
		update_finish = (LinearLayout) findViewById(R.id.update_finish);
		button_update_finish = (Button) findViewById(R.id.button_update_finish);
		detail_author_content = (TextView) findViewById(R.id.detail_author_content);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		button_scan.setOnClickListener(this);
		button_download.setOnClickListener(this);
		button_start.setOnClickListener(this);
		button_close.setOnClickListener(this);
		local_scan.setOnClickListener(this);
		check_update.setOnClickListener(this);
		button_update_finish.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		// Cancels the running transfer, clears the started state and flag, and returns to the
		// pre-download panel.
		case R.id.button_close:
			button_start.setSelected(false);
			isDownload = false;
			downing.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			pre_download.setVisibility(View.VISIBLE);
			noteDownloadService.cancel();
			break;
		case R.id.button_scan:
			if(note!=null){
			 // book_list is a comma-separated list of file names. For example, "a,b,c" becomes
			 // three entries, passed on both as a list and as an array.
			 String[] books = note.getBook_list().split(",");		
			Intent imageIntent = new Intent(mContext, OnlineScanActivity.class);
			imageIntent.putExtra("uid", uid);
			imageIntent.putExtra("nid", nid);
			imageIntent.putExtra("title", note.getTitle());
			imageIntent.putExtra("bid", note.getBid());
			imageIntent.putExtra("books", (Serializable) ArrayUtil.arrayToList(books));
			imageIntent.putExtra("str_books", books);
			startActivity(imageIntent);
			}
			break;
		case R.id.button_download:
			// Downloading requires a login. Without one, only a message is shown and nothing is
			// requested.
			if(StringUtil.isEmpty(uid)){
				ToastUtil.showMessage(mContext, "你尚未登录，请先登录");
				break;
			}
			if(note!=null){
			// The selected state of button_start marks the transfer as running. button_start's own
			// handler reads it to decide between pausing and resuming.
			button_start.setSelected(true);
			download(note, false);
			}
			break;
		case R.id.button_start:
				// A selected button means the transfer is running, so this pauses it. Otherwise it
				// resumes by calling download again, unless the flag shows one is already active.
				// The selection is then flipped to match. The early return skips that flip.
				if (button_start.isSelected()) {
					isDownload = false;
					noteDownloadService.cancel();
				}else{
					if (isDownload) {
						return;
					}
					download(note,false);
				}
			button_start.setSelected(!button_start.isSelected());
			break;
		case R.id.local_scan:
			if(note!=null){
			String[] books = note.getBook_list().split(",");
			Intent imageIntent = new Intent(mContext, OfflineScanActivity.class);
			imageIntent.putExtra("books", (Serializable) ArrayUtil.arrayToList(books));
			imageIntent.putExtra("uid", uid);
			imageIntent.putExtra("nid", nid);
			imageIntent.putExtra("title", note.getTitle());
			imageIntent.putExtra("bid", note.getBid());
			startActivity(imageIntent);
			}
			break;
		case R.id.check_update:
			NoteService noteService = new NoteService(mContext);
			showProgressLoading("检查更新中...",false);
			// The server's copy counts as an update only when its bid differs from the displayed
			// note's bid.
			noteService.findOneNote(uid, nid, new IDataCallback() {
				public void onSuccess(Object obj, boolean paramBoolean) {
					hideProgressLoading();
					if (obj != null) {
						@SuppressWarnings("unchecked")
						HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
						if (handleResult(response)) {
							HNote note = (HNote) response.getData();
							if (note != null) {
								if (note.getBid().equals(
										NoteDetailActivity.this.note.getBid())) {
									ToastUtil.showMessage(mContext, "暂无更新");
								} else {
									// 有更新，下载新版本
									download(note,true);
								}
							}
						}
					}
				}

				public void onError(MError msg) {
					handleError(msg);
					hideProgressLoading();
				}
			});
			break;
		// Dismisses the update-finished panel and goes back to the normal downloaded state.
		case R.id.button_update_finish:
			// 更新完成
			post_download.setVisibility(View.VISIBLE);
			update_finish.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 下载笔记
	 * 
	 * @param notes
	 *            笔记详情
	 * @param isUpdate
	 *            是否更新
	 */
	public void download(final HNote notes, final boolean isUpdate) {
		checkMemoryCard();
		isDownload = true;
		// An update starts from the downloaded panel and a first download starts from the
		// pre-download panel. The matching failure paths restore whichever panel was hidden here.
		if (isUpdate) {
			// 检查更新显示下载进度
			post_download.setVisibility(View.GONE);
			downing.setVisibility(View.VISIBLE);
		} else {
			// 下载笔记显示下载进度
			pre_download.setVisibility(View.GONE);
			downing.setVisibility(View.VISIBLE);
		}
		final String[] books = notes.getBook_list().split(",");
		showProgressLoading("准备中，请稍候",false);
		Logger.d(noteService+"=========updateUserNote========="+notes);
		// The server is told of the download before any file is fetched. If this request fails, no
		// files are downloaded and the UI is reset.
		noteService.updateUserNote(uid, nid,
				notes.getBid(), "1", new IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						hideProgressLoading();
						// 提交下载成功
						// 开始下载
						downloadDao.insertOneNote(uid, nid, notes.getBook_list(), 0,notes);
						// uid+nid is the key for this transfer. init passes the same key to
						// checkDownloadState, so the two must stay in step.
						noteDownloadService.downloadNote(uid+nid,
								books,
								new NoteDownloadService.INoteDownloadCallback() {
									public void downloadProgress(float progress) {
										downing_progress
												.setProgress(progress);
										// progress runs from 0 to 1. For example, 0.456 becomes
										// (int)45.6 = 45, shown as "45%".
										precent_progress.setText((int) (progress * 100) + "%");
									}

									public void downloadFail(MError error) {
										handleError(error);
										if (isUpdate) {
											// 检查更新下载失败恢复已下载状态
											post_download.setVisibility(View.VISIBLE);
											downing.setVisibility(View.GONE);
										} else {
											// 下载笔记失败显示下载按钮
											downing.setVisibility(View.GONE);
											pre_download
													.setVisibility(View.VISIBLE);
										}

									}
									@Override
									public void downSuccess() {
										MobclickAgent.onEvent(mContext, "onDown");
										downloadDao.insertOneNote(uid, nid, notes.getBook_list(), 1,notes);
										if (isUpdate) {
											// 检查更新显示更新完成
											NoteDetailActivity.this.note=notes;
											update_finish.setVisibility(View.VISIBLE);
											downing.setVisibility(View.GONE);
										} else {
											// 下载完成显示预览扫描
											downing.setVisibility(View.GONE);
											post_download.setVisibility(View.VISIBLE);
										// Raises the shown download count by one, without a new
										// fetch. For example, "12" is shown as "13". A null or
										// empty count leaves the text unchanged.
										if(notes.getDownload_num()!=null&&!"".equals(notes.getDownload_num())){
											note_download.setText((Integer
													.valueOf(notes.getDownload_num()) + 1) + "");
															}
											
										}
									}
								});
					}

					// Clears both the flag and button_start's selection, so a later tap can start
					// over.
					public void onError(MError msg) {
						hideProgressLoading();
						handleError(msg);
						isDownload = false;
						button_start.setSelected(false);
						downing.setVisibility(View.GONE);
						if (isUpdate) {
							post_download.setVisibility(View.VISIBLE);
						} else {
							pre_download.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void processLogic() {
		 // The note passed in the intent wins over the stored copy. The stored copy is looked up
		 // only when a uid is present.
		 HNoteDB noteDB = null;
		if (uid != null) {
			noteDB = downloadDao.findNoteByNID(uid, nid);
		}
		Logger.d(note + "-----------------------------" +noteDB+ "=========");
		if (note!= null) {
			init(note);
		}else if (noteDB != null) {
			init(noteDB.getNote());
		}
	}

	/**
	 * Makes the given note current and fills every field from it. It ends by choosing the
	 * pre-download or post-download panel.
	 */
	public void init(HNote notes) {
		note=notes;
		if(note==null){
			note=new HNote();
			note=notes;
		}
		if (note!= null) {
			Logger.d(note + "---------------2--------------" +note.getTitle()+ "=========");
			top_title.setText(note.getTitle());
			note_icon.setImageResource(R.drawable.adverst);
			// The placeholder image stays unless the cover resolves to a non-empty URL.
			if (mContext != null &&notes.getCover() != null&&!"".equals(notes.getCover())) {
				String uri = UrlUtil.getFileUrl(mContext,note.getCover(), cacheSp);
				if (uri != null && !"".equals(uri)) {
					imageLoader.displayImage(uri, note_icon);
				}
				}
			// A null size shows as "0B". Otherwise the byte count string is parsed as a long and
			// formatted by SDCardUtil.
			note_size_page.setText("Size "+(note.getSize()==null?"0B"
					:SDCardUtil.FormetFileSize(Long.parseLong(note.getSize())))+"       Page "+note.getPage());
			note_name.setText(note.getTitle());
			if(!StringUtil.isEmpty(note.getDefinition())){
			StringBuilder sb = new StringBuilder("清晰度：");
			// definition is halved to a 0–5 star count. For example, "7" gives 7/2 = 3, which
			// shows as ★★★☆☆.
			int star = Integer.parseInt(note.getDefinition())/2;
			for(int i=0;i<5;i++){
				if(i<star){
					sb.append("★");
				}else{
					sb.append("☆");
				}
			}
			note_clear.setText(sb.toString());
			}
			note_school.setText(note.getSchool_name());
			note_teacher.setText("讲师:" + note.getTeacher());
			note_author.setText("上传用户:" + note.getNick_name());
			note_date.setText(note.getCreate_time());
			note_download.setText(note.getDownload_num());
			note_praise.setText(note.getLike_num());
			detail_author_content.setText(note.getTags());
			note_intro.setText(note.getIntro());
			// 检测下载状态
			boolean isDownload = noteDownloadService.checkDownloadState(uid+nid, note.getBook_list().split(","));
			if (isDownload) {
				// 下载完成
				post_download.setVisibility(View.VISIBLE);
			} else {
				// 否则设置初始状态
				pre_download.setVisibility(View.VISIBLE);
			}
		}
	}
}

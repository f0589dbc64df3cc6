/*
 * Shows the details of one shared note and lets the user browse it online or offline, download it,
 * check for a newer version, give flowers or eggs, and open the uploader's profile page.
 * loadViewLayout reads the cached uid, plus the note id and note object from the launching intent.
 * processLogic fills the views through init, using that note or, if none was passed, the locally
 * stored download record. Both download and update go through download: it registers the note with
 * the server, saves a local record with state 0, fetches the book files while moving the seek bar,
 * and saves state 1 on success. The uid, nid and note fields are shared by every click handler,
 * and isDownload stops a second download from starting while one runs.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.HNoteDB;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.NoteDownloadService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.IntentUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

public class SNoteDetailActivity extends BaseActivity {

	private Button down_btn, local_browse, local_look, down_finsh, detail_add_flower, detail_add_egg, detail_download_start_btn, detail_download_stop_btn, goBackBtn, into_person_main_btn;

	private TextView detail_title, detail_note_name, detail_note_size, detail_note_pagenum, detail_school, detail_teacher, detail_upload_user, detail_note_upload_date, detail_down_num,
	        detail_note_likenum, detail_note_flower_num, detail_note_egg_num, detail_note_describe, detail_author_content, detail_author_tag, detail_note_field, detail_download_percent, detail_user_school;

	private ImageView detail_img, detail_update_img;

	private SeekBar detail_download_seekbar;

	private RatingBar detail_rating_bar;

	private TextView down_load_finsh_hint;

	private LinearLayout detail_download_layout, down_liner, notes_detial_look, detail_download_btn_layout;

	/**
	 * Logged-in user id read from the cache preferences under "uid", falling back to an empty
	 * string; most server calls and the local download record are keyed by it.
	 */
	private String uid;

	/**
	 * Note id taken from the intent extra "nid"; it is joined to uid to form the download key "uid
	 * + nid".
	 */
	private String nid;

	/**
	 * Egg count kept as text; processLogic sets it from the server, using "0" when the value is
	 * missing.
	 */
	private String egg;

	/**
	 * Flower count kept as text, filled the same way as egg.
	 */
	private String flower;

	/**
	 * Set true when download starts and false on pause or cancel; while it is true, pressing the
	 * unselected start button does nothing.
	 */
	private boolean isDownload = false;

	/**
	 * The note on screen; after a successful update download it is replaced by the newer server
	 * copy.
	 */
	private HNote note;

	private NoteDownloadService noteDownloadService;

	private NoteService noteService;

	private UserService userService;

	private NoteDownloadDao downloadDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.notes_detail_1);
		// These services and the DAO are used by the click handlers and callbacks below, so they
		// are created together with the layout.
		noteDownloadService = new NoteDownloadService(mContext, cacheSp);
		downloadDao = new NoteDownloadDao(mContext);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		nid = getIntent().getStringExtra("nid");
		note = (HNote) getIntent().getSerializableExtra("hnote");
		noteService = new NoteService(mContext);
		userService = new UserService(mContext);
	}

	@Override
	protected void findViewById() {

		goBackBtn = (Button) findViewById(R.id.go_back_btn);
		down_btn = (Button) findViewById(R.id.notes_detail_1_down);
		down_liner = (LinearLayout) findViewById(R.id.notes_detail_1_down_liner);
		notes_detial_look = (LinearLayout) findViewById(R.id.notes_detial_look);
		down_load_finsh_hint = (TextView) findViewById(R.id.down_load_finsh_hint);
		local_browse = (Button) findViewById(R.id.notes_detail_local_browse);
		local_look = (Button) findViewById(R.id.notes_detail_browe);
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_note_name = (TextView) findViewById(R.id.detail_note_name);
		detail_note_size = (TextView) findViewById(R.id.detail_note_size);
		detail_note_pagenum = (TextView) findViewById(R.id.detail_note_pagenum);
		detail_school = (TextView) findViewById(R.id.detail_school);
		detail_teacher = (TextView) findViewById(R.id.detail_teacher);
		detail_upload_user = (TextView) findViewById(R.id.detail_upload_user);
		detail_note_upload_date = (TextView) findViewById(R.id.detail_note_upload_date);
		detail_down_num = (TextView) findViewById(R.id.detail_down_num);
		detail_note_likenum = (TextView) findViewById(R.id.detail_note_likenum);
		detail_note_flower_num = (TextView) findViewById(R.id.detail_note_flower_num);
		detail_note_egg_num = (TextView) findViewById(R.id.detail_note_egg_num);
		detail_note_describe = (TextView) findViewById(R.id.detail_note_describe);
		detail_author_tag = (TextView) findViewById(R.id.detail_author_tag);
		detail_img = (ImageView) findViewById(R.id.detail_img);
		detail_update_img = (ImageView) findViewById(R.id.detail_update_img);
		detail_download_layout = (LinearLayout) findViewById(R.id.detail_download_layout);
		detail_download_seekbar = (SeekBar) findViewById(R.id.detail_download_seekbar);
		// The seek bar only shows download progress, so it is disabled to stop the user from
		// dragging it.
		detail_download_seekbar.setEnabled(false);
		detail_download_percent = (TextView) findViewById(R.id.detail_download_percent);
		detail_download_btn_layout = (LinearLayout) findViewById(R.id.detail_download_btn_layout);
		detail_download_start_btn = (Button) findViewById(R.id.detail_download_start_btn);
		detail_download_stop_btn = (Button) findViewById(R.id.detail_download_stop_btn);
		detail_add_flower = (Button) findViewById(R.id.detail_add_flower);
		detail_add_egg = (Button) findViewById(R.id.detail_add_egg);
		detail_rating_bar = (RatingBar) findViewById(R.id.detail_rating_bar);
		detail_author_content = (TextView) findViewById(R.id.detail_author_content);
		into_person_main_btn = (Button) findViewById(R.id.into_person_main_btn);

	}

	@Override
	protected void setListener() {
		down_btn.setOnClickListener(this);
		local_browse.setOnClickListener(this);
		local_look.setOnClickListener(this);
		detail_add_flower.setOnClickListener(this);
		detail_add_egg.setOnClickListener(this);
		detail_download_start_btn.setOnClickListener(this);
		detail_download_stop_btn.setOnClickListener(this);
		detail_update_img.setOnClickListener(this);
		goBackBtn.setOnClickListener(this);
		into_person_main_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.detail_update_img:// 更新
			// The handler continues only when IntentUtil.checkIsLogin accepts the cached uid.
			if (IntentUtil.checkIsLogin(mContext, uid)) {
				showProgressLoading("检查更新中...", false);
				// Fetches the server's current copy of the note so its book set id can be compared
				// with the one on screen.
				noteService.findOneNote(uid, nid, new IDataCallback() {

					@Override
					public void onSuccess(Object result, boolean paramBoolean) {
						hideProgressLoading();
						if (result != null) {
							@SuppressWarnings("unchecked")
							HBaseResponse<HNote> response = (HBaseResponse<HNote>) result;
							if (handleResult(response)) {
								HNote note = response.getData();
								if (note != null) {
									// Matching bid values mean the books are unchanged and only a
									// toast is shown. A different bid calls download with the
									// fresh note and update set to true. this.note is replaced
									// only in downSuccess.
									if (note.getBid().equals(SNoteDetailActivity.this.note.getBid())) {// 没有更新
										ToastUtil.showMessage(SNoteDetailActivity.this.mContext, "暂无更新");
									} else {// 更新
										download(note, true);
									}
								}
							}
						}
					}

					@Override
					public void onError(MError error) {
						handleError(error);
						hideProgressLoading();
					}

				});
			}
			break;
		case R.id.into_person_main_btn:// 进入个人主页
			// Flag sent to findUserInfo as an int: 1 when the note belongs to the logged-in user,
			// 0 for someone else's note.
			String groupNote = "1";
			if (uid.equals(note.getUid())) {
				groupNote = "1";
			} else {
				groupNote = "0";
			}
			userService.findUserInfo(uid, note.getUid(), Integer.parseInt(groupNote), new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean paramBoolean) {
					// A null result shows a network toast and no page opens; errors from this call
					// are ignored.
					if (result == null) {
						Toast.makeText(mContext, "网络不好，请稍侯再试~", Toast.LENGTH_LONG).show();
						return;
					}
					MCommon _obj = (MCommon) result;
					MUser user = _obj.getData();
					Intent perIntent = new Intent(mContext, SPersonalMainActivity.class);
					perIntent.putExtra("user", user);
					startActivity(perIntent);
				}

				@Override
				public void onError(MError error) {
				}
			});
			break;
		case R.id.notes_detail_browe:// 在线浏览
			if (note != null) {
				// book_list is a comma-separated list of book entries; for example "a,b,c" gives
				// three items, which are passed both as a list and as an array.
				String[] books = note.getBook_list().split(",");
				Intent intent = new Intent(mContext, OnlineScanActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("nid", nid);
				intent.putExtra("title", note.getTitle());
				intent.putExtra("bid", note.getBid());
				intent.putExtra("books", (Serializable) ArrayUtil.arrayToList(books));
				intent.putExtra("str_books", books);

				startActivity(intent);
			}
			break;
		case R.id.notes_detail_1_down:// 下载
			if (IntentUtil.checkIsLogin(mContext, uid)) {
				// An empty uid is rejected with a toast before any download state changes.
				if (StringUtil.isEmpty(uid)) {
					ToastUtil.showMessage(mContext, "你尚未登录，请先登录");
					return;
				}
				if (note != null) {
					// The selected state of the start button means "running". Its toggle below
					// switches between pause and resume.
					detail_download_start_btn.setSelected(true);
					download(note, false);
				}
			}
			break;
		case R.id.detail_download_start_btn:
			// If the button is selected, a press pauses by cancelling the service. If not, a press
			// resumes by calling download again, unless isDownload is already true; in that case
			// it returns early, so the toggle below is skipped.
			if (detail_download_start_btn.isSelected()) {// 点击暂停
				isDownload = false;
				noteDownloadService.cancel();
			} else {
				if (isDownload)
					return;
				download(note, false);
			}
			// Flips the running state after either a pause or a resume.
			detail_download_start_btn.setSelected(!detail_download_start_btn.isSelected());
			break;
		case R.id.detail_download_stop_btn:// 取消下载
			// Cancelling clears the running state and hides both progress areas. It then shows the
			// download button area again, so a new press starts a fresh download.
			detail_download_start_btn.setSelected(false);
			isDownload = false;
			detail_download_layout.setVisibility(View.GONE);
			detail_download_btn_layout.setVisibility(View.GONE);
			down_liner.setVisibility(View.VISIBLE);
			noteDownloadService.cancel();
			break;
		case R.id.notes_detail_local_browse:// 离线浏览
			if (note != null) {
				String[] books = note.getBook_list().split(",");
				Intent intent = new Intent(mContext, OfflineScanActivity.class);
				intent.putExtra("books", (Serializable) ArrayUtil.arrayToList(books));
				intent.putExtra("uid", uid);
				intent.putExtra("nid", nid);
				intent.putExtra("title", note.getTitle());
				intent.putExtra("bid", note.getBid());
				startActivity(intent);
			}
			break;
		case R.id.detail_add_flower:// 加鲜花
			if (IntentUtil.checkIsLogin(mContext, uid)) {
				noteService.addNoteFlower(uid, nid, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean paramBoolean) {
						@SuppressWarnings("unchecked")
						HBaseResponse<String> _response = (HBaseResponse<String>) result;
						// Besides a result that handleResult accepts, code "1060" is also let
						// through so the server's message is shown. Only code "1000" changes the
						// stored flower value.
						if (handleResult(_response) || "1060".equals(_response.getCode())) {
							if ("1000".equals(_response.getCode())) {
								flower = flower + 1;
							}
							Toast.makeText(mContext, _response.getData(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(MError error) {

					}
				});
			}
			break;

		case R.id.detail_add_egg:// 加鸡蛋
			if (IntentUtil.checkIsLogin(mContext, uid)) {
				noteService.addNoteEgg(uid, nid, new IDataCallback() {
					@Override
					public void onSuccess(Object result, boolean paramBoolean) {
						@SuppressWarnings("unchecked")
						HBaseResponse<String> _response = (HBaseResponse<String>) result;
						// Same pattern as flowers, with code "1061" let through to show its
						// message and "1000" updating the stored egg value.
						if (handleResult(_response) || "1061".equals(_response.getCode())) {
							if ("1000".equals(_response.getCode())) {
								egg = egg + 1;
							}
							Toast.makeText(mContext, _response.getData(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(MError error) {

					}
				});
			}
			break;

		}
	}

	@Override
	protected void processLogic() {
		// The local record found by uid and nid is the fallback source when the intent carried no
		// note object.
		HNoteDB noteDB = null;
		if (uid != null) {
			noteDB = downloadDao.findNoteByNID(uid, nid);
		}
		if (note != null) {
			init(note);
		} else {
			init(noteDB.getNote());
		}

		// Loads the flower and egg counts separately from the note fields; a null map or a missing
		// key shows "0".
		noteService.findNoteFlowerEggNum(uid, nid, new IDataCallback() {

			@Override
			public void onSuccess(Object result, boolean paramBoolean) {
				@SuppressWarnings("unchecked")
				HBaseResponse<Map<String, Object>> _response = (HBaseResponse<Map<String, Object>>) result;
				if (handleResult(_response)) {
					Map<String, Object> _map = _response.getData();
					if (_map == null) {
						flower = "0";
						egg = "0";
					} else {
						flower = _map.get("flower") == null ? "0" : _map.get("flower").toString();
						egg = _map.get("egg") == null ? "0" : _map.get("egg").toString();
					}
					detail_note_flower_num.setText(flower);
					detail_note_egg_num.setText(egg);
				}
			}

			@Override
			public void onError(MError error) {

			}
		});
	}

	/**
	 * 下载 更新 callback
	 * 
	 * @param note
	 * @param update
	 */
	public void download(final HNote note, final boolean update) {
		// checkMemoryCard comes from the base activity and runs before any state or layout
		// changes.
		checkMemoryCard();
		// Set before the server call so that pressing the start button during the preparation step
		// starts nothing.
		isDownload = true;
		down_liner.setVisibility(View.GONE);
		detail_download_layout.setVisibility(View.VISIBLE);
		detail_download_btn_layout.setVisibility(View.VISIBLE);
		// An update hides the browse area, which is shown only once the note is downloaded. A
		// first download hides the download button area. Both show the progress bar and the
		// pause/cancel buttons.
		if (update) {
			detail_download_layout.setVisibility(View.VISIBLE);
			detail_download_btn_layout.setVisibility(View.VISIBLE);
			notes_detial_look.setVisibility(View.GONE);
		} else {
			down_liner.setVisibility(View.GONE);
			detail_download_layout.setVisibility(View.VISIBLE);
			detail_download_btn_layout.setVisibility(View.VISIBLE);
		}
		final String[] books = note.getBook_list().split(",");
		showProgressLoading("准备中，请稍候", false);
		Logger.d(noteService + "=========updateUserNote=========" + note);
		// The server must accept this registration before any file is fetched; the error path only
		// hides the loading dialog and reports the error.
		noteService.updateUserNote(uid, nid, note.getBid(), "1", new IDataCallback() {
			@Override
			public void onSuccess(Object result, boolean paramBoolean) {
				hideProgressLoading();
				// The record is saved with state 0 before fetching starts; downSuccess writes it
				// again with state 1 for the same uid and nid.
				downloadDao.insertOneNote(uid, nid, note.getBook_list(), 0, note);
				// The download key is the two ids joined as text, for example uid "12" and nid
				// "34" give "1234". init passes the same key to checkDownloadState.
				noteDownloadService.downloadNote(uid + nid, books, new NoteDownloadService.INoteDownloadCallback() {

					@Override
					public void downloadProgress(float percent) {
						// percent is a fraction from 0 to 1; for example 0.375 becomes 37 on the
						// bar and "37%" in the text.
						detail_download_seekbar.setProgress((int) (percent * 100));
						detail_download_percent.setText(((int) (percent * 100)) + "%");
					}

					@Override
					public void downloadFail(MError error) {
						handleError(error);
						// On failure, whichever area download hid is shown again (the browse area
						// for an update, the download button for a first download), and both
						// progress areas are hidden.
						if (update) {
							notes_detial_look.setVisibility(View.VISIBLE);
							detail_download_btn_layout.setVisibility(View.GONE);
							detail_download_layout.setVisibility(View.GONE);
						} else {
							down_liner.setVisibility(View.VISIBLE);
							detail_download_btn_layout.setVisibility(View.GONE);
							detail_download_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void downSuccess() {
						MobclickAgent.onEvent(mContext, "onDown");
						downloadDao.insertOneNote(uid, nid, note.getBook_list(), 1, note);
						notes_detial_look.setVisibility(View.VISIBLE);
						down_load_finsh_hint.setVisibility(View.VISIBLE);
						detail_download_btn_layout.setVisibility(View.GONE);
						detail_download_layout.setVisibility(View.GONE);
						down_liner.setVisibility(View.GONE);

						// On a successful update, the new note becomes the shown note and the
						// update icon is hidden.
						if (update) {
							/************* 下载完成，重新覆盖note对象 *************/
							SNoteDetailActivity.this.note = note;
							detail_update_img.setVisibility(View.INVISIBLE);
							notes_detial_look.setVisibility(View.VISIBLE);
							down_load_finsh_hint.setVisibility(View.VISIBLE);
							detail_download_btn_layout.setVisibility(View.GONE);
							detail_download_layout.setVisibility(View.GONE);
							down_liner.setVisibility(View.GONE);
						} else {
							notes_detial_look.setVisibility(View.VISIBLE);
							down_load_finsh_hint.setVisibility(View.VISIBLE);
							detail_download_btn_layout.setVisibility(View.GONE);
							detail_download_layout.setVisibility(View.GONE);
							down_liner.setVisibility(View.GONE);

							// Shows the download count one higher on screen only, for example "41"
							// becomes "42"; it is skipped when the count is null or empty.
							if (note.getDownload_num() != null && !"".equals(note.getDownload_num()))
								detail_down_num.setText((Integer.valueOf(note.getDownload_num()) + 1) + "");
						}
					}

				});

			}

			@Override
			public void onError(MError error) {
				hideProgressLoading();
				handleError(error);
			}
		});
	}

	/**
	 * Stores the given note as the shown note, fills every detail view from it, and chooses the
	 * buttons based on whether all its books are already downloaded.
	 */
	public void init(HNote notes) {
		note = notes;
		if (note == null) {
			note = new HNote();
			note = notes;
		}
		if (note != null) {
			Logger.d(note + "---------------2--------------" + note.getTitle() + "=========");
			detail_title.setText(note.getTitle());
			detail_img.setImageResource(R.drawable.adverst);
			detail_img.setBackground(null);
			// The cover image is loaded only when the note has a non-empty cover and UrlUtil
			// returns a non-empty URL; otherwise the adverst placeholder set above stays.
			if (mContext != null && notes.getCover() != null && !"".equals(notes.getCover())) {
				String uri = UrlUtil.getFileUrl(mContext, note.getCover(), cacheSp);
				if (uri != null && !"".equals(uri))
					imageLoader.displayImage(uri, detail_img);
			}
			detail_note_size.setText("Size "+getSizeString(note.getSize()) + "       Page " + note.getPage());
			detail_note_name.setText(note.getTitle());
			if (StringUtil.isEmpty(note.getDefinition())) {
			} else {
				// definition is parsed as an int and halved with integer division for the rating,
				// for example "7" gives 3 stars. A missing value leaves the rating unchanged.
				int score = Integer.parseInt(note.getDefinition()) / 2;
				detail_rating_bar.setRating(score);
			}

			detail_school.setText(note.getSchool_name());
			detail_teacher.setText(note.getTeacher());
			detail_upload_user.setText(note.getNick_name());
			detail_note_upload_date.setText(note.getCreate_time());
			detail_down_num.setText(note.getDownload_num());
			detail_note_likenum.setText(note.getLike_num());
			// Both a null tag value and the literal text "<null>" are shown as an empty string.
			detail_author_content.setText(note.getTags() == null || "<null>".equals(note.getTags()) ? "" : note.getTags());
			detail_note_describe.setText(note.getIntro());

			// If checkDownloadState reports every book present under the "uid + nid" key, the
			// browse area, the finished hint and the update icon are shown. Otherwise only the
			// download button area is shown.
			boolean isDownload = noteDownloadService.checkDownloadState(uid + nid, note.getBook_list().split(","));
			if (isDownload) {
				notes_detial_look.setVisibility(View.VISIBLE);
				down_load_finsh_hint.setVisibility(View.VISIBLE);
				down_liner.setVisibility(View.GONE);
				detail_update_img.setVisibility(View.VISIBLE);
			} else {
				down_liner.setVisibility(View.VISIBLE);
				down_load_finsh_hint.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A size that already contains K, M or G is returned unchanged. Otherwise it is read as a byte
	 * count: 500 gives "500B", 1536 gives "1.50K", and 3145728 gives "3.00M". Text that is not a
	 * number, such as "500B", makes Long.parseLong throw.
	 */
	public String getSizeString(String size){
		if(size.contains("K")
		|| size.contains("M") 
		|| size.contains("G")){
			return size;
		}
		long bSize = Long.parseLong(size);
		if(bSize < 1024)
			return size + "B";
		if(bSize < 1024*1024)
			return String.format("%.2f", (bSize/1024.0))+"K";
		// 1024*1024*1024 is 1073741824, which still fits in an int before it is compared with the
		// long value; anything at or above it is shown in G.
		if(bSize < 1024*1024*1024)
			return String.format("%.2f", (bSize/1024.0/1024.0))+"M";
		else
			return String.format("%.2f", (bSize/1024.0/1024.0/1024.0))+"G";
		
	}
	

}

/*
 * Shows the downloaded pages of one note offline: each picture file name becomes one page of a
 * swipeable pager, with a seek bar, arrow buttons, a grid of thumbnails and a slide-in bookmark
 * list as other ways to move between pages. The launch intent supplies the ids, title, file names
 * and a saved page, which processLogic uses to pick the starting page. Bookmarks are fetched from
 * NoteService into markList, which the list adapter shares, and toggled for the current page from
 * the popup bar. Leaving through the back key or the top-left button uploads the seek bar position
 * as read progress, stores it with BookMarkDao and finishes the activity.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.BookmarkAdapter;
import com.neusoft.xbnote.adapter.OfflineScanAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.BookMarkDao;
import com.neusoft.xbnote.db.NoteProgressDao;
import com.neusoft.xbnote.db.NoteProgressModel;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.Mark;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.ImageUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.BasePagerAdapter;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.GalleryViewPager;
import com.neusoft.xbnote.widget.gallery.TouchView.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineScanActivity extends BaseActivity {
	// 上一页
	private ImageView button_left;
	// 下一页
	private ImageView button_right;
	private FrameLayout single_rl;
	private GridView grid_rl;

	private GalleryViewPager mViewPager;

	// 滚动条
	private SeekBar scan_progress;
	private RelativeLayout sd;

	/**
	 * View mode: 1 shows the single-page pager, 2 shows the thumbnail grid; button_grid switches
	 * between them.
	 */
	private int category;

	private String uid;
	private String nid;
	private String bid;
	private String title;
	/** 图片ID数组 */
	private List<String> pictures;
	/**
	 * Saved page index from the intent as text; it is used only when no HNote extra is present.
	 */
	private String progress;

	private OfflineScanAdapter onLineScanAdapter;

	private ImageView handle;
	
	/**
	 * Tracks whether bookmark_liner is open, so button_more can toggle it.
	 */
	private boolean isPopup;// popupwindow 是否显示
	
	private PopupWindow popupWindow;
	
	private LinearLayout note_ll;
	private LinearLayout comment_ll;
	private ImageView button_more;

	private RelativeLayout content;
	private TextView note_text;

	private ListView tag_list;
	private RelativeLayout bookmark_liner;
	private ImageView button_share;
	private NoteService mNoteService;
	private Animation top_to_bottom_animation;
	/** 书签列表 */
	private List<Mark> markList;
	private TextView top_title;

	private BookmarkAdapter bookmarkAdapter;

	private RelativeLayout regvalid_top_menu;
	private TextView top_left;
	
	//数据库
	private NoteProgressDao mNoteProgressDao;
	private NoteProgressModel mDBProgress;
	private HNote note;
	//书签栏
	private LinearLayout mBookMarkLabel;
	private LinearLayout mShareLabel;
	private LinearLayout mEvaluateLabel;
	private ImageView mBookMarkImg;
	private BookMarkDao mBookMarkDao;
	/**
	 * Assigned in processLogic; the bookmark toggle, the bookmark fetch and the progress upload
	 * all go through this instance rather than mNoteService.
	 */
	private NoteService noteService;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_offline_scan);
		uid = getIntent().getStringExtra("uid");
		nid = getIntent().getStringExtra("nid");
		bid = getIntent().getStringExtra("bid");
		title = getIntent().getStringExtra("title");
		pictures = (List<String>) getIntent().getSerializableExtra("books");
		progress = getIntent().getStringExtra("progress");
		note = (HNote) getIntent().getSerializableExtra("hnote");
		// A missing extra becomes an empty list, so size(), indexOf() and the adapters work
		// without null checks.
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		markList = new ArrayList<Mark>();
		// The adapter holds this same markList instance, so later adds and removes show once
		// notifyDataSetChanged is called.
		bookmarkAdapter = new BookmarkAdapter(mContext, markList, pictures);
		// The activity opens in single-page mode.
		category = 1;
		//获得数据库相关的进度
		mNoteProgressDao = new NoteProgressDao(mContext);
		mDBProgress = mNoteProgressDao.findProgressById(uid, nid);
		top_to_bottom_animation = AnimationUtils.loadAnimation(this,
				R.anim.top_to_bottom);
		mNoteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		regvalid_top_menu = (RelativeLayout) findViewById(R.id.regvalid_top_menu);
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(title);
		button_more = (ImageView) findViewById(R.id.button_more);
		single_rl = (FrameLayout) findViewById(R.id.single_rl);
		mViewPager = (GalleryViewPager) findViewById(R.id.mViewPager);
		mViewPager.lineActivity = this;
		scan_progress = (SeekBar) findViewById(R.id.scan_progress);
		button_right = (ImageView) findViewById(R.id.button_right);
		button_left = (ImageView) findViewById(R.id.button_left);
		grid_rl = (GridView) findViewById(R.id.grid_rl);
		sd = (RelativeLayout) findViewById(R.id.sd);
		handle = (ImageView) findViewById(R.id.handle);
		content = (RelativeLayout) findViewById(R.id.content);
		tag_list = (ListView) findViewById(R.id.tag_list);
		bookmark_liner = (RelativeLayout) findViewById(R.id.bookmark_liner);
		mBookMarkLabel = (LinearLayout)findViewById(R.id.local_browse_bookmark_liner); 
		mShareLabel = (LinearLayout)findViewById(R.id.local_browse_share_liner); 
		mEvaluateLabel = (LinearLayout)findViewById(R.id.local_browse_evaluate_liner);
		mBookMarkImg = (ImageView)findViewById(R.id.local_browse_bookmark_img);
	}

	@Override
	protected void setListener() {
		mBookMarkLabel.setOnClickListener(this);
		mShareLabel.setOnClickListener(this);
		mEvaluateLabel.setOnClickListener(this);
		mBookMarkImg.setOnClickListener(this);
		top_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		button_left.setOnClickListener(this);
		// Pager and seek bar mirror each other: a page change moves the seek bar, and a seek bar
		// change moves the pager. The loop stops because neither fires again when it is set to the
		// index it already holds.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				scan_progress.setProgress(position);
				resetHandler();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		scan_progress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Every progress change reaches the pager, including those from the arrow
						// buttons and from processLogic.
						mViewPager.setCurrentItem(progress);
					}
				});
		handle.setOnClickListener(this);
		button_more.setOnClickListener(this);
		grid_rl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a thumbnail returns to single-page mode and opens that page.
				category = 1;
				single_rl.setVisibility(View.VISIBLE);
				grid_rl.setVisibility(View.GONE);
				mViewPager.setCurrentItem(position);
			}
		});
		tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Mark mark = markList.get(position);
				// The bookmark's rid is looked up by file name; a rid not in pictures gives -1,
				// which ViewPager clamps to the first page.
				int index = pictures.indexOf(mark.rid);
				mViewPager.setCurrentItem(index);
				content.setVisibility(View.GONE);
			}

		});
	}

	private void resetHandler() {
		// The isEmpty check comes first because get(getCurrentItem()) would throw on an empty
		// list.
		if (!pictures.isEmpty() && bookmarkAdapter.getBookmarkList().contains(
				pictures.get(mViewPager.getCurrentItem()))) {
			handle.setImageResource(R.drawable.left_bookmark);
		} else {
			handle.setImageResource(R.drawable.left_bookmark);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back saves progress, and that call also finishes the activity; returning false leaves
		// the event unconsumed.
		case KeyEvent.KEYCODE_BACK:
			updateDBForNoteProgress(scan_progress.getProgress());
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClickEvent(View item) {
		switch (item.getId()) {
		case R.id.top_left:
			updateDBForNoteProgress(scan_progress.getProgress());
			break;
		case R.id.button_grid:
			if (category == 1) {
				category = 2;
				single_rl.setVisibility(View.GONE);
				grid_rl.setVisibility(View.VISIBLE);
				// The grid adapter is built on the first switch to grid mode and reused
				// afterwards.
				if (onLineScanAdapter == null) {
					onLineScanAdapter = new OfflineScanAdapter(mContext, uid,
							nid, pictures);
					grid_rl.setAdapter(onLineScanAdapter);
				}
				// The seek-bar area is hidden in grid mode and shown again in single-page mode.
				sd.setVisibility(View.GONE);
			} else {
				category = 1;
				single_rl.setVisibility(View.VISIBLE);
				grid_rl.setVisibility(View.GONE);
				sd.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.button_more:
			if (!isPopup) {
				isPopup = true;
				openPopupwindow();
			} else {
				isPopup = false;
				bookmark_liner.setVisibility(View.GONE);
			}
			break;
		case R.id.button_left:
			// Steps back one page, never below 0; the seek bar listener then moves the pager.
			scan_progress
					.setProgress((scan_progress.getProgress() - 1) >= 0 ? scan_progress
							.getProgress() - 1
							: 0);
			break;
		case R.id.button_right:
			// Steps forward one page, up to the last index; with 5 pictures, position 4 stays 4.
			scan_progress
					.setProgress((scan_progress.getProgress() + 1) < pictures
							.size() ? scan_progress.getProgress() + 1
							: scan_progress.getProgress());
			break;
		case R.id.handle:
			content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.local_browse_bookmark_liner:
			isPopup = false;
			bookmark_liner.setVisibility(View.GONE);
			// "0" asks the service to remove the bookmark for the current page when it is already
			// in the list, and "1" asks it to add one.
			String actionType;
			if (bookmarkAdapter.getBookmarkList().contains(
					pictures.get(mViewPager.getCurrentItem()))) {
				actionType = "0";
			} else {
				actionType = "1";
			}
			showProgressLoading("标记中", false);
			noteService.updateBookmark(uid, nid, bid,
					pictures.get(mViewPager.getCurrentItem()), actionType,
					new IDataCallback() {

						@Override
						public void onSuccess(Object obj, boolean cached) {
							hideProgressLoading();
							if (obj != null) {
								HBaseResponse<Mark> response = (HBaseResponse<Mark>) obj;
								if (handleResult(response)) {
									Mark note = response.getData();
									// The response status decides the local change: "0" removes
									// the first mark with the same rid, "1" appends the returned
									// mark.
									if ("0".equals(note.status)) {
										for (Mark m : markList) {
											if (m.rid.equals(note.rid)) {
												markList.remove(m);
												// Leaving the loop right after the remove keeps the
												// for-each iterator from advancing over the changed
												// list.
												break;
											}
										}
									} else if ("1".equals(note.status)) {
										markList.add(note);
									}
									bookmarkAdapter.notifyDataSetChanged();
									resetHandler();
								} else {
									ToastUtil.showMessage(mContext, "操作失败");
								}
							}
						}

						@Override
						public void onError(MError error) {
							hideProgressLoading();
							handleError(error);
						}
					});
			break;
		case R.id.local_browse_share_liner:
			// The argument is ignored; showShare replaces it with the logo image path.
			showShare("");
			break;
		case R.id.local_browse_evaluate_liner:
			isPopup = false;
			bookmark_liner.setVisibility(View.GONE);
			// The comment screen gets the same uid, nid, bid and title as this one.
			Intent commentIntent=new Intent(mContext, CommentActivity.class);
			commentIntent.putExtra("uid", uid);
			commentIntent.putExtra("nid", nid);
			commentIntent.putExtra("bid", bid);
			commentIntent.putExtra("title", title);
			startActivity(commentIntent);
			break;
		default:
			break;
		}
	}

	private void openPopupwindow() {
		// The bar slides in with the top-to-bottom animation, and its bookmark icon shows the
		// pressed state when the current page is already bookmarked.
		bookmark_liner.setVisibility(View.VISIBLE);
		bookmark_liner.startAnimation(top_to_bottom_animation);
		if (bookmarkAdapter.getBookmarkList().contains(
				pictures.get(mViewPager.getCurrentItem()))) {
			mBookMarkImg.setImageResource(R.drawable.bookmark_press);
		} else {
			mBookMarkImg.setImageResource(R.drawable.bookmark);
		}
	}

	@Override
	protected void processLogic() {
		mBookMarkDao = new BookMarkDao(mContext);
		tag_list.setAdapter(bookmarkAdapter);
		mViewPager.setAdapter(new SamplePagerAdapter());
		if (note != null) {
			String pro ;
			if (!StringUtil.isEmpty(note.getProgress())
					&& !"null".equals(note.getProgress())) {
				pro = note.getProgress();
			} else {
				pro = "0";
			}
			// The max is set before the progress, so a saved page above the seek bar's default max
			// is not clamped by SeekBar.
			// With n pictures the seek bar runs 0..n-1, e.g. 12 pictures give max 11; with no
			// pictures the max becomes -1.
			scan_progress.setMax(pictures.size() - 1);
			// Setting the progress already moves the pager through the seek bar listener; the next
			// line sets the same index again. A saved "3" opens page 3.
			scan_progress.setProgress(Integer.parseInt(pro));
			mViewPager.setCurrentItem(Integer.parseInt(pro));
		} else if (!StringUtil.isEmpty(progress)) {
			scan_progress.setMax(pictures.size() - 1);
			scan_progress.setProgress(Integer.parseInt(progress));
			mViewPager.setCurrentItem(Integer.parseInt(progress));
		} else {
			mViewPager.setCurrentItem(0);
			scan_progress.setMax(pictures.size() - 1);
		}
		checkMemoryCard();

		noteService = new NoteService(mContext);
		// Bookmarks arrive through a callback and are appended to the shared markList, after which
		// the list and the handle icon refresh.
		noteService.findBookmarkList(uid, nid, bid, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean cached) {
				if (obj != null) {
					HBaseResponse<List<Mark>> response = (HBaseResponse<List<Mark>>) obj;
					if (handleResult(response)) {
						List<Mark> note = response.getData();
						if (note != null) {
							markList.addAll(note);
							bookmarkAdapter.notifyDataSetChanged();
							resetHandler();
						}
					}
				}
			}

			@Override
			public void onError(MError error) {
				handleError(error);
			}
		});
	}
	@Override
	public void showShare(String url) {
		// 从资源加载bitmap
		url = ImageUtil.copyImage2Data(R.drawable.applogo, mContext);
		super.showShare(url);
	}
	/** 底部菜单开关 */
	boolean isPlay = true;

	/**
	 * Each call hides or shows the top menu, the seek-bar area, the seek bar and both arrow
	 * buttons together, according to isPlay.
	 */
	public void closeMenu() {
		Logger.d(isPlay + "============onTouch=================");
		if (isPlay) {// 隐藏
			regvalid_top_menu.setVisibility(View.GONE);
			sd.setVisibility(View.GONE);
			scan_progress.setVisibility(View.GONE);
			button_right.setVisibility(View.GONE);
			button_left.setVisibility(View.GONE);
			isPlay = false;
		} else {
			regvalid_top_menu.setVisibility(View.VISIBLE);
			sd.setVisibility(View.VISIBLE);
			scan_progress.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_left.setVisibility(View.VISIBLE);
			isPlay = true;
		}
	}
	/**
	 * 更新该阅读进度
	 */
	private void  updateDBForNoteProgress (int prg_count) {
		// The page index is sent as text, so page 7 becomes "7"; this local variable hides the
		// progress field.
		String progress = String.valueOf(prg_count);
		noteService.updateDownloadNoteReadProgress(uid, nid, progress,
				new IDataCallback() {

					@Override
					public void onSuccess(Object obj, boolean cached) {
						HBaseResponse<String> response = (HBaseResponse<String>) obj;
						if (handleResult(response)) {
							Logger.e("devuser", "阅读进度上传成功~");
						}
					}

					@Override
					public void onError(MError error) {
						handleError(error);
					}
				});
		mBookMarkDao.saveBookMark(nid, title, bid, progress);
		finish();
	}
	/**
	 * Supplies one page per picture file, each loaded from the note's download folder.
	 */
	class SamplePagerAdapter extends BasePagerAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Stores the current page's TouchImageView in the pager's mCurrentView field.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = (TouchImageView) ((View) object)
					.findViewById(R.id.photoview);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContext, R.layout.adapter_viewpager_pic,
					null);
			// The page view's id is set to its position.
			view.setId(position);
			TouchImageView photoView = (TouchImageView) view
					.findViewById(R.id.photoview);
			final TextView progressTV = (TextView) view
					.findViewById(R.id.progressTV);
			// The folder is keyed by uid and nid joined together. When the folder or the file is
			// missing, no load starts and the page shows no picture.
			String filePath = SDCardUtil.getNoteDownloadDir(uid + nid);
			if (filePath != null) {
				File file = new File(filePath, pictures.get(position));
				if (file.exists()) {
					imageLoader.displayImage("file:///" + file.getAbsolutePath(),
							photoView, defaultOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									if (failReason != null
											&& failReason.getCause() != null) {
										failReason.getCause().toString();
									}
									progressTV.setVisibility(View.GONE);
									ToastUtil.showMessage(mContext, "下载错误，请稍候再试");
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progressTV.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									// Once the loaded byte count reaches the total, the percent
									// label is hidden; otherwise it shows the rounded share, so 30
									// of 120 shows "25%".
									if (current == total) {
										progressTV.setVisibility(View.GONE);
									} else {
										progressTV.setText(Math
												.round(100.0f * current / total)
												+ "%");
									}
								}
							});
				}
			}
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself was the key object, so removing it from the container releases
			// the page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view as the key, so a page matches only its own view.
			return view == object;
		}
	}
}

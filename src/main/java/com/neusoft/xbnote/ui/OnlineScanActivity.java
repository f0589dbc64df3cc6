/*
 * Shows a note's page images in a swipeable pager. The user can step through them with a seek bar
 * and arrow buttons, or jump to a page from a grid, and can download or share the note.
 * loadViewLayout reads the intent extras, findViewById binds the views and setListener wires them.
 * processLogic needs both the views and the picture list; it sets up the pager and looks for the
 * note in the local download table, then asks NoteService if none is found. The seek bar is the
 * central control: the arrows change its progress, its listener moves the pager, and swipes write
 * the page back to it.
 */
package com.neusoft.xbnote.ui;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.OnLineScanAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.BookMarkDao;
import com.neusoft.xbnote.db.HNoteDB;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteDownloadService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.ImageUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.BasePagerAdapter;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.GalleryViewPager;
import com.neusoft.xbnote.widget.gallery.TouchView.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线浏览
 * 
 * @ClassName: OnlineScanActivity
 * 
 */
public class OnlineScanActivity extends BaseActivity {
	/**
	 * 用户ID
	 */
	private String uid;
	/**
	 * 学案ID
	 */
	private String nid;
	/**
	 * 书本ID
	 */
	private String bid;
	/**
	 * 学案实体
	 */
	private HNote note;
	/**
	 * 学案服务
	 */
	private NoteService noteService;
	/**
	 * 书籍的图片资源
	 */
	private List<String> pictures;
	/**
	 * 书籍的图片资源
	 */
	private String[] str_books;
	/**
	 * 
	 * 释放了顶部菜单条和底部进度条和鼠标双击的功能
	 */
	boolean isPlay = true;

	/**
	 * 创建书标的数据库操作对象
	 */
	private BookMarkDao mBookMarkDao;

	/**
	 * 学案文件的下载管理
	 */
	private NoteDownloadService noteDownloadService;
	/**
	 * 学案数据库操作
	 */
	private NoteDownloadDao downloadDao;
	/**
	 * 显示书本资源的ViewPager
	 */
	private GalleryViewPager mViewPager;
	/**
	 * 顶部导航栏
	 */
	private RelativeLayout regvalid_top_menu;
	/**
	 * 返回按钮
	 */
	private TextView top_left;
	/**
	 * 标题
	 */
	private TextView top_title;

	/**
	 * 图片的个数显示
	 */
	private SeekBar scan_progress;

	/**
	 * 下一页
	 */
	private ImageView button_right;

	/**
	 * 上一页
	 */
	private ImageView button_left;

	/**
	 * 更多
	 */
	private View button_more;
	/**
	 * 书目录列表
	 */
	private GridView grid_rl;

	/**
	 * 书签抽屉
	 */
	private RelativeLayout bookmark_liner;

	/**
	 * 下载标签
	 */
	private LinearLayout mDownloadLabel;

	/**
	 * 分享标签
	 */
	private LinearLayout mShareLabel;

	/**
	 * 显示单张图片列表
	 */
	private FrameLayout single_rl;

	/**
	 * Page title taken from the "title" intent extra and shown in the top bar.
	 */
	private String title;

	/**
	 * 动画
	 */
	private Animation top_to_bottom_animation;

	/**
	 * 底部线性布局
	 */
	private LinearLayout note_ll;

	/**
	 * 底部学案按钮
	 */
	private LinearLayout comment_ll;

	/**
	 * True after the more button opened the bookmark drawer; the next press hides the drawer and
	 * clears this flag.
	 */
	private boolean isPopup;

	/**
	 * 学案下载菜单项
	 */
	private PopupWindow popupWindow;

	/**
	 * 单张模式下或目录模式
	 */
	private int category;

	private OnLineScanAdapter onLineScanAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_online_scan);
		// Each getStringExtra returns null when its extra is absent. A null uid makes processLogic
		// skip the local database lookup.
		uid = getIntent().getStringExtra("uid");
		nid = getIntent().getStringExtra("nid");
		bid = getIntent().getStringExtra("bid");
		title = getIntent().getStringExtra("title");
		noteDownloadService = new NoteDownloadService(mContext, cacheSp);
		downloadDao = new NoteDownloadDao(mContext);
		// The "books" extra is cast unchecked to a list of page paths; its order is the page order
		// of both the pager and the seek bar.
		pictures = (List<String>) getIntent().getSerializableExtra("books");
		str_books = getIntent().getStringArrayExtra("str_books");
		// Falls back to an empty list so that later pictures.size() calls in getCount,
		// processLogic and the right arrow have a list to work on.
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		// Same value the grid click handler sets when it opens the single-page view.
		category = 1;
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
		// Gives the pager a reference back to this activity.
		mViewPager.onlineActivity = this;
		scan_progress = (SeekBar) findViewById(R.id.scan_progress);
		button_right = (ImageView) findViewById(R.id.button_right);
		button_left = (ImageView) findViewById(R.id.button_left);
		grid_rl = (GridView) findViewById(R.id.grid_rl);
		bookmark_liner = (RelativeLayout) findViewById(R.id.bookmark_liner);
		mDownloadLabel = (LinearLayout) findViewById(R.id.local_browse_bookmark_liner);
		mShareLabel = (LinearLayout) findViewById(R.id.local_browse_share_liner);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		button_left.setOnClickListener(this);
		mDownloadLabel.setOnClickListener(this);
		mShareLabel.setOnClickListener(this);
		// Keeps the seek bar in step with swipes, so a swipe to index 3 sets progress to 3.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int location) {
				scan_progress.setProgress(location);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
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
						// Runs whether the change comes from dragging or from setProgress in the
						// arrow handlers, since fromUser is not checked; this is how the arrows
						// move the pager.
						mViewPager.setCurrentItem(progress);
					}
				});

		button_more.setOnClickListener(this);

		// 目录点击打开大图
		grid_rl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used directly as the pager index, so the grid must list the
				// pages in the same order as pictures. The view then switches from grid to single
				// page.
				category = 1;
				single_rl.setVisibility(View.VISIBLE);
				grid_rl.setVisibility(View.GONE);
				mViewPager.setCurrentItem(position);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.button_more:
			// Opening animates the drawer through openPopupwindow; closing just hides it without
			// animation.
			if (!isPopup) {
				isPopup = true;
				openPopupwindow();
			} else {
				bookmark_liner.setVisibility(View.GONE);
				isPopup = false;
			}
			break;
		case R.id.button_left:
			// Steps back one page but never below 0: progress 0 gives -1 < 0, so it stays at 0.
			scan_progress
					.setProgress(scan_progress.getProgress() - 1 < 0 ? 0
							: scan_progress.getProgress() - 1);
			break;
		case R.id.button_right:
			// Steps forward only while the next index is a valid page: with 5 pictures and
			// progress 4, 5 < 5 is false, so progress stays at 4.
			scan_progress.setProgress(scan_progress.getProgress() + 1 < pictures
					.size() ? scan_progress.getProgress() + 1
					: scan_progress.getProgress());
			break;
		case R.id.local_browse_bookmark_liner:
			download();
			break;
		case R.id.local_browse_share_liner:
			showShare("");
			break;
		case R.id.note_ll:
			popupWindow.dismiss();
			download();
			break;
		case R.id.comment_ll:
			showShare("");
			break;
		default:
			break;
		}
	}

	private void openPopupwindow() {
		bookmark_liner.setVisibility(View.VISIBLE);
		// Uses the animation loaded in processLogic, so the drawer can only open after
		// processLogic has run.
		bookmark_liner.startAnimation(top_to_bottom_animation);
	}

	@Override
	protected void processLogic() {
		top_to_bottom_animation = AnimationUtils.loadAnimation(
				OnlineScanActivity.this, R.anim.top_to_bottom);
		// A maximum of size - 1 makes progress values match page indexes; for example, 5 pages
		// give progress 0 to 4.
		scan_progress.setMax(pictures.size() - 1);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(0);
		checkMemoryCard();
		// Reuses the note stored by an earlier download, when a user id is known.
		HNoteDB noteDB = uid != null ? downloadDao.findNoteByNID(uid, nid) : null;
		if (noteDB != null) {
			note = noteDB.getNote();
		}
		// With no local copy the note comes from the server. Until the callback sets it, note
		// stays null.
		if (note == null) {
			noteService = new NoteService(mContext);
			noteService.findOneNote(uid, nid, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean fromCache) {
					if (result != null) {
						HBaseResponse<HNote> response = (HBaseResponse<HNote>) result;
						// note stays null when handleResult rejects the response, and download()
						// then does nothing.
						if (handleResult(response)) {
							HNote notes = response.getData();
							note = notes;
						}
					}
				}

				@Override
				public void onError(MError error) {
					handleError(error);
				}
			});
		}

	}

	/**
	 * 打开分享Dialog，分享应用图标
	 * 
	 * @param content 未使用
	 */
	@Override
	public void showShare(String content) {
		// The content argument is ignored. The base share dialog gets whatever
		// ImageUtil.copyImage2Data returns for the app logo drawable.
		super.showShare(ImageUtil.copyImage2Data(R.drawable.applogo, mContext));
	}

	/**
	 * 下载
	 */
	public void download() {
		// Returns silently while the note is unknown, for example before the server lookup in
		// processLogic has answered.
		if (note == null) {
			return;
		}
		showProgressLoading("下载中...", false);
		NoteService noteService = new NoteService(mContext);
		// book_list is a comma-separated list of page files; for example, "p1.jpg,p2.jpg" gives
		// two entries to fetch.
		final String[] books = note.getBook_list().split(",");
		// The server is told first. Only on its success is the local row written and the file
		// download started, so a server error leaves no local record.
		noteService.updateUserNote(uid, nid, bid, "1", new IDataCallback() {

			@Override
			public void onSuccess(Object result, boolean fromCache) {
				hideProgressLoading();
				// Records the note locally with state 0 before any file is fetched. downSuccess
				// rewrites it with state 1.
				downloadDao.insertOneNote(uid, nid, note.getBook_list(), 0, note);
				// The download key is uid and nid joined with no separator; for example, uid "7"
				// and nid "12" give "712".
				noteDownloadService.downloadNote(uid + nid, books,
						new NoteDownloadService.INoteDownloadCallback() {

							@Override
							public void downloadProgress(float progress) {
							}

							@Override
							public void downloadFail(MError error) {
								handleError(error);
							}

							@Override
							public void downSuccess() {
								// Reports an "onDown" analytics event for each successful
								// download.
								MobclickAgent.onEvent(mContext, "onDown");
								Logger.d("download note success:"+note.getTitle());
								downloadDao.insertOneNote(uid, nid,
										note.getBook_list(), 1, note);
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
	 * Toggles the top bar, seek bar and both arrows together. isPlay true means they are shown, so
	 * the first call hides them.
	 */
	public void closeMenu() {
		Logger.d(isPlay + "============onTouch=================");
		if (isPlay) {
			regvalid_top_menu.setVisibility(View.GONE);
			scan_progress.setVisibility(View.GONE);
			button_right.setVisibility(View.GONE);
			button_left.setVisibility(View.GONE);
			isPlay = false;
		} else {
			regvalid_top_menu.setVisibility(View.VISIBLE);
			scan_progress.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_left.setVisibility(View.VISIBLE);
			isPlay = true;
		}
	}

	/**
	 * 查询书本的SamplePagerAdapter
	 * 
	 * @ClassName: SamplePagerAdapter
	 * 
	 */
	class SamplePagerAdapter extends BasePagerAdapter {

		@Override
		public int getCount() {
			// One page per picture path; an empty list gives an empty pager.
			return pictures.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Stores the visible page's TouchImageView on the pager in mCurrentView, updated each
			// time the primary page changes.
			super.setPrimaryItem(container, position, object);
			GalleryViewPager pager = (GalleryViewPager) container;
			View view = (View) object;
			pager.mCurrentView = (TouchImageView) view
					.findViewById(R.id.photoview);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final View view = View.inflate(mContext,
					R.layout.adapter_viewpager_pic, null);
			// Each page view's id equals its index in pictures.
			view.setId(position);
			final TouchImageView photoView = (TouchImageView) view
					.findViewById(R.id.photoview);
			final TextView progressTV = (TextView) view
					.findViewById(R.id.progressTV);
			// The stored path is turned into a loadable URL by UrlUtil.getFileUrl using the cache
			// preferences. The two listeners drive the page's progress text.
			imageLoader
					.displayImage(UrlUtil.getFileUrl(mContext,
							pictures.get(position), cacheSp), photoView, defaultOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									String message = null;
									if (failReason != null
											&& failReason.getCause() != null) {
										message = failReason.getCause()
												.toString();
									}
									// A failed load hides the percentage and shows a toast asking
									// the user to try again later.
									progressTV.setVisibility(View.GONE);
									ToastUtil.showMessage(mContext,
											"下载错误，请稍候再试");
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
									// The text is hidden once the whole image has arrived.
									// Otherwise it shows a rounded percentage: 512 of 2048 bytes
									// gives 25%. The float multiply avoids int overflow of 100 *
									// current on large files.
									if (current == total) {
										progressTV.setVisibility(View.GONE);
									} else {
										progressTV.setText(Math
												.round(100.0f * current
														/ total)
												+ "%");
									}
								}
							});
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
			// Removes the page view that instantiateItem added, since that view is also the page's
			// key object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
	}

}

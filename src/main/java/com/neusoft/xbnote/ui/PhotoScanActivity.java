package com.neusoft.xbnote.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.BasePagerAdapter;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.GalleryViewPager;
import com.neusoft.xbnote.widget.gallery.TouchView.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 * 
 * @ClassName: PhotoScanActivity
 * 
 */
public class PhotoScanActivity extends BaseActivity {

	/**
	 * 书籍的图片资源
	 */
	private List<String> pictures;
	/** 当前的位置 */
	private int position;

	/**
	 * 显示书本资源的ViewPager
	 */
	private GalleryViewPager mViewPager;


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

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_photo_scan);
		pictures = (List<String>) getIntent().getSerializableExtra("books");
		// Defaults to the first page when no position is given.
		position = getIntent().getIntExtra("position", 0);
		// An empty list keeps size() calls in getCount, processLogic and the right arrow working
		// when the "books" extra is absent.
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
	}

	@Override
	protected void findViewById() {
		mViewPager = (GalleryViewPager) findViewById(R.id.mViewPager);
		scan_progress = (SeekBar) findViewById(R.id.scan_progress);
		button_right = (ImageView) findViewById(R.id.button_right);
		button_left = (ImageView) findViewById(R.id.button_left);

	}

	@Override
	protected void setListener() {
		button_right.setOnClickListener(this);
		button_left.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Mirrors each swipe into the seek bar, so its progress always matches the visible
				// page.
				scan_progress.setProgress(arg0);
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
						// Runs for drags and for setProgress calls from the arrows alike, which is
						// how the arrow buttons move the pager.
						mViewPager.setCurrentItem(progress);
					}
				});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			// Steps back one page, clamped at 0: progress 0 stays 0.
			scan_progress
					.setProgress(scan_progress.getProgress() - 1 < 0 ? 0
							: scan_progress.getProgress() - 1);
			break;
		case R.id.button_right:
			// Steps forward only while progress + 1 is below pictures.size(); with 3 pictures,
			// progress 2 stays 2.
			scan_progress.setProgress(scan_progress.getProgress() + 1 < pictures
					.size() ? scan_progress.getProgress() + 1
					: scan_progress.getProgress());
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		scan_progress.setMax(pictures.size());
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Opens on the page chosen by the caller.
		mViewPager.setCurrentItem(position);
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
			return pictures.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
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
			view.setId(position);
			final TouchImageView photoView = (TouchImageView) view
					.findViewById(R.id.photoview);
			final TextView progressTV = (TextView) view
					.findViewById(R.id.progressTV);
			// Local files are loaded without the progress listener, so the percentage text is
			// hidden up front because nothing would ever hide it.
			if(pictures.get(position).startsWith("file:///")){
				progressTV.setVisibility(View.GONE);
				imageLoader
				.displayImage(pictures.get(position), photoView,
						defaultOptions);
			}else{
				photoView.setVisibility(View.VISIBLE);
				// Reads the "cache" preferences here, where OnlineScanActivity uses the cacheSp
				// field.
				SharedPreferences cacheSp = mContext.getSharedPreferences(
						"cache", Context.MODE_PRIVATE);
				imageLoader.displayImage(
						UrlUtil.getFileUrl(mContext, pictures.get(position),
								cacheSp), photoView, defaultOptions,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri,
							View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						String message = null;
						if (failReason != null
								&& failReason.getCause() != null) {
							message = failReason.getCause().toString();
						}
						// A failed load hides the percentage and shows a toast asking the user to
						// try again later.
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
						// Hides the text once every byte has arrived. Otherwise it shows the
						// rounded share, for example 1 of 3 gives 33%.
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
			}
			
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap on the image closes the viewer and returns to the previous screen.
					finish();
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, so identity comparison is enough.
			return view == object;
		}
	}
}

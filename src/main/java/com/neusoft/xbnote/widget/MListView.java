/*
 * Drives a refresh header and a load-more footer from two flags, mPullRefreshing and mPullLoading,
 * and from the header's current layout height. onTouchEvent turns finger movement into header
 * height. setHeaderHeight derives the arrow, spinner and hint from that height and the refreshing
 * flag, and the release branch decides whether a refresh starts. The footer is added on the first
 * setAdapter. onScroll and the footer's click both go through startLoadMore, which refuses to
 * start again until stopLoadMore or setPullLoadEnable clears mPullLoading.
 */
package com.neusoft.xbnote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.xbnote.R;

/**
 * A ListView with a pull-down refresh header (xlistview_header) and a load-more footer
 * (xlistview_footer). Pulling the header down past its full height and letting go calls
 * onRefresh; a tap on the footer, or scrolling to it, calls onLoadMore while loading more is
 * enabled. The listener's work ends with stopRefresh / stopLoadMore (stopListViewRefresh does both).
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives the two user-started actions. Each call leaves a flag set that blocks the same
	 * action from starting again until the receiver calls stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header follows the finger at this fraction of the pull. */
	private static final float PULL_RATIO = 1 / 1.8f;

	private IXListViewListener mListener;
	private final View mHeader;
	private final View mHeaderArrow;
	private final View mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * Full height of the header content, read once from its layout params. A pull past it arms a
	 * refresh, and the refreshing state holds the header at exactly this height. The layout must
	 * give a fixed size, since MATCH_PARENT and WRAP_CONTENT are negative and would make every
	 * pull count as past it.
	 */
	private final int mHeaderHeight;
	private final View mFooter;
	private final View mFooterContent;
	private final View mFooterProgress;
	private final View mFooterHint;
	/**
	 * Keeps the footer from being added a second time when setAdapter is called again.
	 */
	private boolean mFooterAdded;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mEnablePullLoad;
	/**
	 * Read by onScroll so that only a scroll in progress can trigger load-more.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is tracked. It is reset on release, so a MOVE that arrives without a
	 * DOWN starts from its own position and gives a zero delta.
	 */
	private float mLastY = -1;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout headerHolder = new LinearLayout(context);
		mHeader = inflate(context, R.layout.xlistview_header, null);
		// The header lives in a LinearLayout holder so its height can be changed through
		// LinearLayout params; it starts at height 0, fully collapsed.
		headerHolder.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		View headerContent = mHeader.findViewById(R.id.xlistview_header_content);
		mHeaderHeight = headerContent.getLayoutParams().height;
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so the holder takes no selection or item click.
		addHeaderView(headerHolder, null, false);

		mFooter = inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with the footer content hidden and loading off until the caller enables it.
		setPullLoadEnable(false);
		// The list listens to its own scrolling. AbsListView keeps a single scroll listener, so a
		// later setOnScrollListener call by a caller would replace this one and stop
		// scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes last, after any header the caller adds
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Also clears mPullLoading and resets the footer to its hint. A load in flight is then
	 * forgotten, and a later stopLoadMore does nothing.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		mFooterProgress.setVisibility(INVISIBLE);
		mFooterHint.setVisibility(VISIBLE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Shows the header as refreshing, without calling onRefresh (the caller loads itself). */
	public void startListViewRefresh() {
		mPullRefreshing = true;
		// The flag is set before the height so setHeaderHeight shows the spinner and loading hint
		// instead of the arrow.
		setHeaderHeight(mHeaderHeight);
	}

	public void stopListViewRefresh() {
		stopRefresh();
		stopLoadMore();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// Cleared before collapsing so setHeaderHeight restores the arrow and the normal hint.
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(INVISIBLE);
			mFooterHint.setVisibility(VISIBLE);
		}
	}

	private void startLoadMore() {
		// Ignores the call when loading is disabled or a load is already running, so repeated
		// scroll callbacks at the bottom give one onLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setVisibility(INVISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	/** Sets the visible part of the header and shows the state that goes with it. */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// An upward drag can compute a negative height; it is clamped to 0 (collapsed).
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
		mHeaderArrow.setVisibility(mPullRefreshing ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? VISIBLE : INVISIBLE);
		// The arrow flips once the pull passes full height. With mHeaderHeight 60 and height 75,
		// the arrow turns 180° and the hint reads "ready"; at 50 it stays at 0° with the normal
		// hint.
		mHeaderArrow.setRotation(lp.height > mHeaderHeight ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: lp.height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	/**
	 * DOWN records the finger, MOVE resizes the header while the list is at its top, and every
	 * other action counts as a release that settles the header.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE whose DOWN was not seen starts tracking here with a zero delta.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only while the first row is shown, and only if the header is already open or the
			// finger moves down. An upward move on an open header shrinks it: at 40 px, deltaY -18
			// gives 40 + (-18 / 1.8) = 30.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY * PULL_RATIO));
				// Keeps the list pinned to its top while the header grows, so the pull does not
				// also scroll rows.
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when none is running and the header was pulled past full
				// height.
				boolean refresh = !mPullRefreshing && getHeaderHeight() > mHeaderHeight;
				if (refresh) {
					// Set before setHeaderHeight so the header snaps straight into the loading
					// look.
					mPullRefreshing = true;
				}
				// A refreshing header rests at full height; otherwise it collapses.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
				// The listener runs after the header is settled, so it may call stopRefresh at
				// once.
				if (refresh && mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		}
		// ListView still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a scroll by the user reaches for more, not a layout that happens to show the footer
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The end of the list is in view. For example, with one header, one footer and 10
			// items, totalItemCount is 12, and first 8 plus 4 visible reaches 12. The
			// header-plus-footer test keeps an empty list from asking for more.
			startLoadMore();
		}
	}
}

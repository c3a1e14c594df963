/*
 * A ListView with a pull-down header and a footer, pulled up or tapped, that call
 * IXListViewListener.onRefresh and onLoadMore. On each move, onTouchEvent tracks the finger with
 * mLastY and grows the header's height or the footer's bottom margin by the drag divided by
 * OFFSET_RADIO. On release it either starts a refresh or load, or springs the view back to zero.
 * mPullRefreshing and mPullLoading block a second start until the caller ends it with stopRefresh
 * or stopLoadMore. Loading more stays off until setPullLoadEnable(true).
 */
package com.telsario.pzlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.pzlibrary.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView
 */
public class XListView extends ListView {

	/**
	 * An 18 px drag moves the header or footer by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	/**
	 * Measured against the footer's bottom margin in pixels.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此值松开加载

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked; ACTION_UP and ACTION_CANCEL set it back to -1.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderContainer;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The header content's full height, taken from its layout params. Releasing past this height
	 * starts a refresh, and while refreshing the header is held at it.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing;

	// 底部
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 外层包一层，内层高度就是露出的高度
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// LinearLayout.LayoutParams with height 0 hides the header at first. setHeaderHeight casts
		// back to this type, so the wrapper must stay a LinearLayout.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		View content = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderViewHeight = content.getLayoutParams().height;
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// A non-selectable header, so taps on it are not item clicks. It occupies position 0,
		// which the pull-down test checks with getFirstVisiblePosition.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same guards as a pull, so it does nothing while loading
				// or while loading is disabled.
				startLoadMore();
			}
		});
		// The footer is the last adapter position, which is why the pull-up test compares
		// getLastVisiblePosition with getCount() - 1.
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	// 是否可以加载更多，不可以时隐藏底部
	public void setPullLoadEnable(boolean enable) {
		// Disabling also clears mPullLoading, so a load in progress is forgotten and a later
		// stopLoadMore changes nothing.
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			mPullLoading = false;
		}
		setFooterState(false);
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running. The flag is cleared before setHeaderHeight(0)
		// so that the arrow and the normal hint come back.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
		// The flag decides the look: while refreshing, the spinner and loading text show.
		// Otherwise the hint reads "ready" once the shown height passes mHeaderViewHeight, for
		// example 70 against 60.
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(lp.height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	// ready: 已拉到松开即加载的位置
	private void setFooterState(boolean ready) {
		// While loading, the spinner replaces the hint; ready only selects which hint text is set.
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(mPullLoading ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
		// During a load the footer's look is left alone. Otherwise the hint flips to ready past 50
		// px: a margin of 51 is ready, 50 is not.
		if (!mPullLoading) {
			setFooterState(lp.bottomMargin > PULL_LOAD_MORE_DELTA);
		}
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void startLoadMore() {
		// A second pull or tap during a load, or any start while loading is disabled, returns here
		// without effect.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the gesture reached this view without an ACTION_DOWN, the current y becomes the start
		// point, so the first move gives a delta of 0 rather than one measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContainer.getLayoutParams().height;
			// The header branch runs when the list is at its top and either the header already
			// shows or the finger moves down. This lets an upward drag shrink a visible header
			// before the list scrolls. The footer branch mirrors this at the last position: it
			// grows the margin while the finger moves up (negative deltaY) and shrinks it on the
			// way back.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (visible > 0 || deltaY > 0)) {
				// 顶部下拉
				setHeaderHeight(visible + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned to its top while the header changes height.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 底部上拉
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a header pulled past its full height starts a refresh and settles at
			// that height; a shorter pull springs back to 0. With a full height of 60, releasing
			// at 75 refreshes and releasing at 40 closes.
			if (!mPullRefreshing && mHeaderContainer.getLayoutParams().height > 0) {
				if (mHeaderContainer.getLayoutParams().height > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (getFooterMargin() > 0) {
				// The margin is read before setFooterMargin(0) resets it. A margin of 80 starts a
				// load, while 30 only springs back.
				boolean load = getFooterMargin() > PULL_LOAD_MORE_DELTA;
				setFooterMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// The ListView's own handling still runs for every event, so scrolling and item clicks
		// keep working.
		return super.onTouchEvent(ev);
	}
}

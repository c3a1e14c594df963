package com.garlaro.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：顶部一个提示头 + 可刷新的内容控件。
 * 内容滚到顶部时向下拖动拉出提示头，拉够高度松手即回调 onPullDownToRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private T mRefreshableView;
	private TextView mHeader;
	private OnRefreshListener2<T> mListener;
	private int mTouchSlop;
	private int mHeaderHeight;// 触发刷新的拉动高度
	private float mDownX, mDownY;
	private boolean mDragging, mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50dp is converted to pixels, e.g. 100 px at density 2.0. Reaching this height arms the
		// refresh.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// The header starts at height 0 (hidden). Its height is set directly through
		// setHeaderHeight.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 创建可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** 刷新完成，收起提示头 */
	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches go to the content and no new pull can start.
		if (mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkDrag(ev);
		}
		// Once dragging starts, returning true takes the rest of the gesture from the content
		// view.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging) {
				// The header grows at half the finger distance: a 200 px drag gives a 100 px
				// header. Upward moves are clamped to 0.
				int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
				mHeader.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				setHeaderHeight(height);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Refresh needs the threshold height and a listener; otherwise the header collapses.
			// It stays expanded until onRefreshComplete.
			if (mDragging && mHeader.getLayoutParams().height >= mHeaderHeight && mListener != null) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				setHeaderHeight(mHeaderHeight);
				mListener.onPullDownToRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			mDragging = false;
			break;
		}
		// 内容没接收按下事件时也由这里接收后续事件
		return true;
	}

	/** 内容在顶部且主要是向下拖动时开始下拉 */
	private void checkDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// The drag must pass the touch slop downward, be more vertical than horizontal, and start
		// with the content at its top. Once set, it stays set until up, cancel or the next down.
		if (!mDragging && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
				&& isReadyForPullStart()) {
			mDragging = true;
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	public interface OnRefreshListener2<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载（本控件不触发） */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}

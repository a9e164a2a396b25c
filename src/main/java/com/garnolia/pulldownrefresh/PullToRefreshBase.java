/*
 * A vertical LinearLayout that holds a text header of height 0 above a view supplied by the
 * subclass. Touch interception takes over a downward drag only while canPull holds. onTouchEvent
 * then grows the header to half the drag distance. On release past the header height, it marks the
 * view as refreshing and calls the listener. The header stays open until onPullDownRefreshComplete
 * resets it. Every header change goes through setHeader, so the text and the height stay in step.
 */
package com.garnolia.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新控件：可刷新的View在顶部时下拉超过头部高度即开始刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private final T refreshableView;
	private final TextView headerView;
	private final int headerHeight;
	private final int touchSlop;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	private CharSequence lastUpdatedLabel = "";
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 60 dp in pixels; with a display density of 2 it is 120.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		// A weight of 1 with a height of 0 lets the refreshable view fill whatever space the
		// header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// This runs after addView because setHeader changes the header's layout params, which
		// addView has just set.
		setHeader(0, "下拉刷新");
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		this.pullRefreshEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		this.lastUpdatedLabel = label;
		// Keeps the current header height and rewrites the label, so the new time shows at once.
		setHeader(headerView.getLayoutParams().height, refreshing ? "正在刷新..." : "下拉刷新");
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		setHeader(0, "下拉刷新");
	}

	private boolean canPull() {
		return pullRefreshEnabled && !refreshing && isReadyForPullDown();
	}

	private void setHeader(int height, String state) {
		headerView.setText(state + "\n最后更新：" + lastUpdatedLabel);
		headerView.getLayoutParams().height = height;
		headerView.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// On DOWN this only records downY. A MOVE is taken from the child only if pulling is
		// allowed and the finger has moved down by more than touchSlop.
		return ev.getAction() == MotionEvent.ACTION_MOVE && canPull() && ev.getY() - downY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Half the drag distance, never negative. From a downY of 10 to a y of 400, this gives
		// 195.
		int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Reached when no child took the DOWN; returning canPull decides whether this view
			// keeps the gesture.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			// The header can grow to twice its resting height. With headerHeight 120 and pulled
			// 195, it is 195 px tall and reads 松开刷新.
			setHeader(Math.min(pulled, 2 * headerHeight), pulled < headerHeight ? "下拉刷新" : "松开刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// If the finger is released short of the header height, or pulling is no longer
			// allowed, the header collapses. Otherwise it stays at headerHeight while refreshing,
			// and that state blocks new pulls until onPullDownRefreshComplete.
			if (pulled < headerHeight || !canPull()) {
				setHeader(0, "下拉刷新");
			} else {
				refreshing = true;
				setHeader(headerHeight, "正在刷新...");
				if (refreshListener != null) {
					refreshListener.onPullDownToRefresh(this);
				}
			}
			return true;
		}
		return false;
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}

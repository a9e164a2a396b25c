/*
 * Supplies a MyWebView as the refreshable view and allows a pull only while that view is scrolled
 * to its top.
 */
package com.garnolia.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.garnolia.webkit.MyWebView;

/**
 * 可下拉刷新的MyWebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with null attributes, so XML attributes configure the container rather than the
		// web view.
		return new MyWebView(context, null);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}
}

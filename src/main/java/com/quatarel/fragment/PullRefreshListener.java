/*
 * Links the pull-to-refresh widget to WebViewFragment: pulling down calls reload, which chooses
 * between a retry, going back and a plain reload; pulling up does nothing.
 */
package com.quatarel.fragment;

import com.garnolia.pulldownrefresh.PullToRefreshBase;

/** 
 * PullRefresh Listener
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final WebViewFragment fragment;

	PullRefreshListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		fragment.reload();
	}

}

/*
 * Scrolls the given WebView back to its top-left corner on each click.
 */
package com.view.listener;

import android.view.View;
import android.webkit.WebView;

/**
 * 点击标题栏回到页面顶部
 */
public class ActionBarClickListener implements View.OnClickListener {

	private final WebView webView;

	public ActionBarClickListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		webView.scrollTo(0, 0);
	}
}

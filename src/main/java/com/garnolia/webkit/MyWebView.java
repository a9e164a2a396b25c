/*
 * A WebView whose constructor turns on JavaScript and DOM storage. Every instance, including those
 * that PullToRefreshWebView creates, therefore runs page scripts with local storage.
 */
package com.garnolia.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 门户页面的WebView：页面脚本通过addJavascriptInterface与应用交互
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}

/*
 * Relays page start, page finish and load errors to optional listeners, and replaces a failed page
 * with a bundled asset page. isOwnPage is a static check that separates the app's own pages, or
 * that error page, from outside ones.
 */
package com.garnolia.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * 页面在本WebView内打开；加载失败时显示本地错误页
 */
public class MyWebViewClient extends WebViewClient {

	public static final String ERROR_PAGE = "file:///android_asset/error.html";

	private OnPageLoadListener pageLoadListener;
	private OnLoadErrorListener loadErrorListener;

	public MyWebViewClient(Context context) {
	}

	/** 本站页面（主机名以site结尾）或本地错误页 */
	public static boolean isOwnPage(String url, String site) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return ERROR_PAGE.equals(url) || host != null && host.toLowerCase(Locale.ENGLISH).endsWith(site);
	}

	public void setOnPageLoadListener(OnPageLoadListener listener) {
		this.pageLoadListener = listener;
	}

	public void setOnLoadErrorListener(OnLoadErrorListener listener) {
		this.loadErrorListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (pageLoadListener != null) {
			pageLoadListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (pageLoadListener != null) {
			pageLoadListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (loadErrorListener != null) {
			loadErrorListener.onReceivedError(view, errorCode, description, failingUrl);
		}
		// The error page is loaded after the listener runs, so the listener still sees the
		// original failing address.
		view.loadUrl(ERROR_PAGE);
	}

	public interface OnPageLoadListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);
	}

	public interface OnLoadErrorListener {
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}
}

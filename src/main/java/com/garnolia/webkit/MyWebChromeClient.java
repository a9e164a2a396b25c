/*
 * Forwards page load progress, from 0 to 100, to one optional listener; without a listener the
 * progress is dropped. The Context argument is not kept.
 */
package com.garnolia.webkit;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把加载进度交给监听者
 */
public class MyWebChromeClient extends WebChromeClient {

	private OnProgressChangedListener progressListener;

	public MyWebChromeClient(Context context) {
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.progressListener = listener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (progressListener != null) {
			progressListener.onProgressChanged(view, newProgress);
		}
	}

	public interface OnProgressChangedListener {
		void onProgressChanged(WebView view, int newProgress);
	}
}

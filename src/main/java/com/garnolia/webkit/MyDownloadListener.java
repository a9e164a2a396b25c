/*
 * Hands each download that a page starts to the system as an ACTION_VIEW intent on its address.
 * The user agent, disposition, MIME type and length are not used.
 */
package com.garnolia.webkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 页面发起的下载交给系统处理
 */
public class MyDownloadListener implements DownloadListener {

	private final Context context;

	public MyDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

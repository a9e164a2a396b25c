/*
 * Checks for an app update when asked. init builds the update address from two string resources,
 * and a background thread downloads and parses it into an UpdateInfo. The result, or null on any
 * failure, is posted through a Handler to onChecked on the thread that called init. onChecked
 * compares the remote version code with the installed one. It then offers a download dialog, or,
 * only when showResult is true, shows a toast with the outcome.
 */
package com.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.garnolia.wstt.R;
import com.quatarel.update.UpdateInfo;
import com.tools.common.ToastUtils;

import java.net.URL;

/**
 * 启动时检查更新
 */
public class AppInitializer {

	/**
	 * Created lazily on the first getInstance call and then reused.
	 */
	private static AppInitializer instance;

	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	/**
	 * 在后台读取更新文件，有新版本时提示下载
	 * @param showResult 是否提示“已是最新版本”及检查失败
	 */
	public void init(final Activity activity, final boolean showResult) {
		final String url = activity.getString(R.string.url_domain) + activity.getString(R.string.url_update);
		// The Handler is bound to the calling thread, so init must run on a thread with a Looper,
		// normally the main thread. The dialog and the toasts later run on that thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				UpdateInfo info = null;
				// A bad address, a network error or a parse error all leave info null, and
				// onChecked reports that as a failed check.
				try {
					info = UpdateInfo.parseUpdateInfo(new URL(url).openStream());
				} catch (Exception e) {
					Log.w("AppInitializer", "update check failed: " + e);
				}
				final UpdateInfo result = info;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onChecked(activity, result, showResult);
					}
				});
			}
		}.start();
	}

	private void onChecked(final Activity activity, final UpdateInfo info, boolean showResult) {
		if (info == null) {
			if (showResult) {
				ToastUtils.show(activity, "检查更新失败");
			}
			return;
		}
		// This stays 0 if the package lookup fails, so any remote version code above 0 then counts
		// as newer.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The comparison is strictly greater. With 12 installed, a remote 13 shows the dialog,
		// while a remote 12 falls to the "latest version" toast, which appears only when
		// showResult is true.
		if (info.getVersionCode() > versionCode) {
			new AlertDialog.Builder(activity)
					.setTitle("发现新版本 " + info.getVersionName())
					.setMessage(info.getUpdateLog())
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download address is opened with ACTION_VIEW, so whichever app
							// handles that link does the download.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		} else if (showResult) {
			ToastUtils.show(activity, "已经是最新版本");
		}
	}
}

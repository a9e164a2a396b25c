/*
 * Stand-in for XG push, a push service that is not rebuilt here. Registration answers with a
 * token made from the app's package while a network is connected, else with a failure. A
 * notification click reaches an activity as its intent's CUSTOM_CONTENT extra, read once.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class XGPushManager {

	public static final String CUSTOM_CONTENT = "custom_content";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			callback.onSuccess(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString(), 0);
		} else {
			callback.onFail(null, -1, "no network");
		}
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(CUSTOM_CONTENT)) {
			return null;
		}
		XGPushClickedResult result = new XGPushClickedResult(intent.getStringExtra(CUSTOM_CONTENT));
		intent.removeExtra(CUSTOM_CONTENT);
		return result;
	}
}

/*
 * Stand-in for Baidu's statistics service, which is not rebuilt here: it only logs the page
 * views that the app reports.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.d("StatService", "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "pause " + context.getClass().getName());
	}
}

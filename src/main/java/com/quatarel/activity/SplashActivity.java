/*
 * Splash screen that forwards to MainActivity. Each onResume checks whether a push notification
 * click started it. A non-empty "url" in the notification's JSON custom content is passed to
 * MainActivity as an extra at once. Otherwise SplashJumpThread is posted to open MainActivity
 * after three seconds. onPause removes that pending jump, so leaving and returning restarts the
 * wait.
 */
package com.quatarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.garnolia.wstt.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private Activity activity;
	private Handler handler;
	@SuppressWarnings("unused")
	private String tag = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_splash);
	}

	/**
	 * A null intent means a plain MainActivity launch. The splash finishes in both cases, so back
	 * never returns to it.
	 */
	public void startMain(Intent intent) {
		if (intent == null) {
			intent = new Intent(activity, MainActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		String extraStr = null;
		XGPushClickedResult result = XGPushManager.onActivityStarted(activity);
		if (result != null) {
			String customContentStr = result.getCustomContent();
			if (customContentStr != null) {
				try {
					JSONObject customContent = new JSONObject(customContentStr);
					// optString gives "" when the key is absent, and the check below treats that
					// the same as having no push URL.
					extraStr = customContent.optString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (extraStr == null || extraStr.equals("")) {
			handler = new Handler();
			handler.postDelayed(new SplashJumpThread(this), 3000);
		} else {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("url", extraStr);
			this.startMain(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if (handler != null) {// onResume waits again
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the splash screen is shown
	}

}

/*
 * Robolectric helpers that start activities and reach the pull-to-refresh WebView and its script
 * bridge. They also drive the share dialog and touch gestures, and pump the main looper. A local
 * HTTP server is reached through proxy system properties, and anything set up by serve must be
 * undone with stop so that later cases connect directly.
 */
package com.garnolia.wstt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.garnolia.dialog.ShareDialog;
import com.garnolia.pulldownrefresh.PullToRefreshWebView;
import com.quatarel.activity.DetailActivity;
import com.quatarel.activity.MainActivity;
import com.garnolia.wstt.util.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Set-up shared by the app's tests. */
public class AppTestSupport {

	/**
	 * The origin that relative page paths are resolved against, as the detail cases assert.
	 */
	public static final String DOMAIN = "http://app-portal.example";

	public static MainActivity startMain() {
		// setup moves the activity through create, start and resume, so its views exist and are
		// showing.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static DetailActivity startDetail(Intent intent) {
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	public static Intent detailIntent(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("url", url);
	}

	public static PullToRefreshWebView pullToRefresh(Activity activity) {
		return (PullToRefreshWebView) activity.findViewById(R.id.pulltorefresh_webview_foods);
	}

	public static WebView webView(Activity activity) {
		return pullToRefresh(activity).getRefreshableView();
	}

	public static String lastUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	public static Object bridge(Activity activity) {
		// Looks up the object registered under "zhaiweishang" with addJavascriptInterface; it is
		// null if nothing is registered.
		return shadowOf(webView(activity)).getJavascriptInterface("zhaiweishang");
	}

	/** Chooses a platform in the share dialog that is showing: 0 WeChat, 1 moments, 2 QZone. */
	public static void choose(int platform) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		((GridView) dialog.findViewById(R.id.share_grid)).performItemClick(null, platform, platform);
		assertFalse(dialog.isShowing());
		// Runs whatever the click posted to the main looper before returning.
		idle(0);
	}

	/** The ShareSDK stand-in's last share went to the platform with these "key=value" entries. */
	public static void assertShared(String platform, String... entries) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		// Only the last log line under the tag "ShareSDK" is checked, in a form such as "Wechat
		// {title=…, url=…}".
		String shared = logs.get(logs.size() - 1).msg;
		// The space after the name keeps "Wechat" from matching a "WechatMoments {" line.
		assertTrue(shared, shared.startsWith(platform + " {"));
		for (String entry : entries) {
			// An entry must follow "{" or a space and come before "," or "}", so "url=x" does not
			// match inside "url=xy". Pattern.quote makes the dots in addresses literal.
			assertTrue(shared, shared.matches(".*[{ ]" + Pattern.quote(entry) + "[,}].*"));
		}
	}

	/** A finger drags the view down by 390 px and lets go. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {10, 200, 400, 400};
		for (int i = 0; i < actions.length; i++) {
			// The events are 100 ms apart at an x of 100. PullToRefreshBase halves the drag from
			// 10 to 400, giving a 195 px header.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], 100, ys[i], 0));
		}
	}

	public static void idle(long millis) {
		// Runs the tasks due within millis; a value of 0 runs only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// When time runs out, this returns without failing, so callers must assert afterwards.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle(0);
		}
	}

	/** A server on 127.0.0.1; the portal's fixed host reaches it through the HTTP proxy settings. */
	public static HttpServer serve() throws Exception {
		// Port 0 picks a free port. With no executor set, handlers run on the server's own thread.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		// A length of 0 here would mean chunked encoding, so an empty body would be sent chunked.
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// copy closes the input stream once it is drained.
		UploadManager.copy(in, out);
		return out.toByteArray();
	}

	public static void stop(HttpServer server) {
		server.stop(0);
		// Cleared so that later connections go direct again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

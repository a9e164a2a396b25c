package com.garnolia.wstt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garnolia.pulldownrefresh.PullToRefreshWebView;
import com.quatarel.activity.DetailActivity;
import com.quatarel.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Set-up shared by the app's tests. */
public class AppTestSupport {

	public static final String DOMAIN = "http://app-portal.example";

	public static MainActivity startMain() {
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
		return shadowOf(webView(activity)).getJavascriptInterface("zhaiweishang");
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle(0);
		}
	}

	/** A server on 127.0.0.1; the portal's fixed host reaches it through the HTTP proxy settings. */
	public static HttpServer serve() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void stop(HttpServer server) {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

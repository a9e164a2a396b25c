/*
 * Reaches into the WebView's client callbacks and the pull-to-refresh view of both activities.
 * Pulling down reloads. A load error swaps in the bundled error page and keeps the failed URL for
 * the next retry. Progress drives the bar and title, downloads become an ACTION_VIEW intent, and
 * tapping the bar scrolls back to the top. On detail pages under DOMAIN a pull runs the page's own
 * refresh script instead of reloading.
 */
package com.quatarel.fragment;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.bridge;
import static com.garnolia.wstt.AppTestSupport.detailIntent;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.lastUrl;
import static com.garnolia.wstt.AppTestSupport.pullDown;
import static com.garnolia.wstt.AppTestSupport.pullToRefresh;
import static com.garnolia.wstt.AppTestSupport.read;
import static com.garnolia.wstt.AppTestSupport.startDetail;
import static com.garnolia.wstt.AppTestSupport.startMain;
import static com.garnolia.wstt.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolia.wstt.R;
import com.garnolia.wstt.util.DateUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web layer under both fragments: pull to refresh, error page, progress, downloads, scroll to top. */
@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {

	@Test
	public void pullDownReloadsAndAfterLoadErrorShowsErrorPageThenReloadsFailedUrl() {
		Activity main = startMain();
		WebView webView = webView(main);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// On a normal page a pull calls reload on the WebView.
		pullDown(pullToRefresh(main));
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		client.onPageFinished(webView, DOMAIN + "/");

		// The failing URL is remembered while the bundled error page replaces the content.
		client.onReceivedError(webView, -2, "offline", DOMAIN + "/daili");
		assertEquals("file:///android_asset/error.html", lastUrl(main));
		// After an error a pull loads the failed URL again instead of reloading, so the reload
		// count stays at 1.
		pullDown(pullToRefresh(main));
		assertEquals(DOMAIN + "/daili", lastUrl(main));
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void progressAndPageFinishUpdateBarLabelAndTitle() {
		Activity main = startMain();
		WebView webView = webView(main);
		ProgressBar progress = (ProgressBar) main.findViewById(R.id.progressbar);
		TextView title = (TextView) main.findViewById(R.id.actionbar_title);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(40, progress.getProgress());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, DOMAIN + "/");
		assertEquals(View.GONE, progress.getVisibility());
		// For a page under DOMAIN the bar title is left empty; for another host it takes the
		// WebView's title, as checked at the end.
		assertEquals("", title.getText().toString());
		TextView header = (TextView) pullToRefresh(main).getChildAt(0);
		// The pull header ends with the finish time formatted as MM-dd HH:mm.
		assertTrue(header.getText().toString().endsWith(DateUtils.formatNow("MM-dd HH:mm")));
		client.onPageStarted(webView, "http://other.example/", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(webView, "http://other.example/");
		assertEquals(webView.getTitle(), title.getText().toString());
	}

	@Test
	public void downloadGoesToSystemAndBarTapScrollsToTop() {
		Activity main = startMain();
		WebView webView = webView(main);
		// A download is handed to the system as ACTION_VIEW on its URL; the mimetype and length do
		// not appear in the intent.
		shadowOf(webView).getDownloadListener().onDownloadStart(DOMAIN + "/app.apk", "", "", "application/octet-stream", 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(DOMAIN + "/app.apk", intent.getDataString());
		webView.scrollTo(0, 300);
		main.findViewById(R.id.actionbar).performClick();
		// Tapping the action bar scrolls the WebView back to y = 0.
		assertEquals(0, webView.getScrollY());
	}

	@Test
	public void pullDownOnDetailPageAsksPortalScriptAndReloadsOtherPagesAndErrorRetryLoadsFailedUrl() throws Exception {
		Activity portal = startDetail(detailIntent("/news/1"));
		pullDown(pullToRefresh(portal));
		// On a DOMAIN detail page a pull runs the page's refresh function through a javascript:
		// URL rather than reloading.
		assertEquals("javascript:window.zhaiweishang.refresh()", lastUrl(portal));
		WebView view = webView(portal);
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", DOMAIN + "/news/9");
		assertEquals("file:///android_asset/error.html", lastUrl(portal));
		// The error page's retry calls that same refresh function, so the bridge's refresh must
		// load the failed URL.
		assertTrue(new String(read(portal.getAssets().open("error.html")), "UTF-8").contains("window.zhaiweishang.refresh()"));
		// refresh is reached by reflection because the bridge's class is not named in this test.
		Method refresh = bridge(portal).getClass().getMethod("refresh");
		refresh.setAccessible(true);
		refresh.invoke(bridge(portal));// the error page's retry
		idle(0);
		assertEquals(DOMAIN + "/news/9", lastUrl(portal));
		Activity other = startDetail(detailIntent("http://other.example/a"));
		pullDown(pullToRefresh(other));
		// A detail page on another host gets a plain reload on pull, once.
		assertEquals(1, shadowOf(webView(other)).getReloadInvocations());
	}
}

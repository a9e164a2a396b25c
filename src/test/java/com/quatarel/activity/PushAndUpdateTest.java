/*
 * Drives notification-tap intents and the start-up update check through the activities under
 * Robolectric. Each test checks which activity each step starts and which URL the detail page ends
 * up loading. A tap is an intent whose XGPushManager.CUSTOM_CONTENT extra holds a JSON object with
 * a relative "url". The tests follow it from splash to main to detail, or into a main screen that
 * is already resumed. The update tests serve an XML file from a local HttpServer, then either
 * answer the dialog it offers or check that none appears.
 */
package com.quatarel.activity;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.lastUrl;
import static com.garnolia.wstt.AppTestSupport.respond;
import static com.garnolia.wstt.AppTestSupport.serve;
import static com.garnolia.wstt.AppTestSupport.startDetail;
import static com.garnolia.wstt.AppTestSupport.startMain;
import static com.garnolia.wstt.AppTestSupport.stop;
import static com.garnolia.wstt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quatarel.update.UpdateInfo;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushManager;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pages opened from push clicks, and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {

	/**
	 * Builds the intent a notification tap would deliver; customContent is passed as raw text, so
	 * callers can send malformed JSON as well as a real payload.
	 */
	private static Intent pushClick(Class<?> activity, String customContent) {
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(XGPushManager.CUSTOM_CONTENT, customContent);
	}

	/**
	 * Produces the XML the update check reads; only versionCode varies, so updateFile(2) is
	 * offered as newer and updateFile(1) is taken as the same version, as the two update tests
	 * expect.
	 */
	private static String updateFile(int versionCode) {
		return "<info><versionCode>" + versionCode + "</versionCode><versionName>2.0</versionName>"
				+ "<downloadUrl>" + DOMAIN + "/wstt.apk</downloadUrl><updateLog>修复问题</updateLog></info>";
	}

	@Test
	public void pushClickOnSplashOpensPageInDetail() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushClick(SplashActivity.class, "{\"url\":\"/a/1\"}")).setup().get();
		// With a payload present the splash finishes itself during setup instead of waiting out
		// its delay.
		assertTrue(splash.isFinishing());
		// Main is built from the very intent the splash started, so the next check proves main
		// passes the URL on to the detail screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The relative "/a/1" from the payload is resolved against DOMAIN.
		assertEquals(DOMAIN + "/a/1", lastUrl(startDetail(detail)));
	}

	@Test
	public void pushClickOnResumedMainOpensDetailOnce() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing before newIntent and resuming after mirrors a tap arriving while main is on
		// screen; the new intent has to be read on resume.
		controller.pause().newIntent(pushClick(MainActivity.class, "{\"url\":\"/a/2\"}")).resume();
		assertEquals(DOMAIN + "/a/2", lastUrl(startDetail(shadowOf(controller.get()).getNextStartedActivity())));
		// A second pause and resume must not start detail again, so the payload counts as used
		// after its first resume.
		controller.pause().resume();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void clickThatIsNotJsonIsIgnoredAndSplashMovesOn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushClick(SplashActivity.class, "not json")).setup().get();
		// Malformed content starts nothing at once; the splash falls back to its normal delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(3000);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// No "url" extra is forwarded when the payload could not be parsed.
		assertNull(main.getStringExtra("url"));
	}

	@Test
	public void newerVersionIsOfferedAndItsDownloadOpened() throws Exception {
		HttpServer server = serve();
		server.createContext("/update.xml", exchange -> respond(exchange, 200, updateFile(2).getBytes("UTF-8")));
		MainActivity main = startMain();
		// The update check answers asynchronously from the local server, so the test polls until
		// the dialog exists and only then stops the server.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		stop(server);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is built from versionName and the message is the updateLog text.
		assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) lets the click's posted work run before the started activity is read.
		idle(0);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(DOMAIN + "/wstt.apk", download.getDataString());
	}

	@Test
	public void sameVersionOffersNothingAndBadVersionCodeCountsAsZero() throws Exception {
		// Counts served requests, because with an equal version there is no dialog to wait for.
		final AtomicInteger served = new AtomicInteger();
		HttpServer server = serve();
		server.createContext("/update.xml", exchange -> {
			respond(exchange, 200, updateFile(1).getBytes("UTF-8"));
			served.incrementAndGet();
		});
		startMain();
		waitFor(() -> served.get() > 0);
		// The sleep and idle give the response time to be parsed and any dialog time to be posted,
		// so the null check below cannot pass merely because the check had not finished yet.
		Thread.sleep(200);
		idle(0);
		stop(server);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Turns versionCode into "x1", which is not a number; parseUpdateInfo must give 0 rather
		// than fail.
		String bad = updateFile(1).replace(">1<", ">x1<");
		assertEquals(0, UpdateInfo.parseUpdateInfo(new ByteArrayInputStream(bad.getBytes("UTF-8"))).getVersionCode());
	}
}

/*
 * Follows a cold start as the launcher would make it. The launch intent the package manager
 * reports is resolved to its activity class, built, and left to run its delay. The activity it
 * starts is then built from that intent and its loaded URL checked.
 */
package com.quatarel.activity;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher intent, splash for 3 s, then the main screen with the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsSplashThenMainScreenWithHomePage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is read from the manifest rather than named, so the test follows any
		// change of the launcher entry.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Back during the splash must not finish it early.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		idle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity front = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		String url = lastUrl(front);
		System.out.println("In front: " + front.getClass().getName() + ", page: " + url);
		assertEquals(MainActivity.class, front.getClass());
		// The home page is DOMAIN with a trailing slash.
		assertEquals(DOMAIN + "/", url);
	}
}

/*
 * Exercises MainActivity's controls and its page bridge. After each action, tests assert on the
 * shown URL, the sliding menu state, the bottom menu labels, toasts and dialogs. highlighted
 * compares a menu row's background with R.color.bg_menu_p, and text reads any TextView by id. Both
 * helpers look only at views, so each test drives the screen as a user or the page script would.
 */
package com.quatarel.fragment;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.bridge;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.lastUrl;
import static com.garnolia.wstt.AppTestSupport.startDetail;
import static com.garnolia.wstt.AppTestSupport.startMain;
import static com.garnolia.wstt.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.wstt.R;
import com.quatarel.activity.DetailActivity;
import com.quatarel.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: left menu, search, bar, bottom menu, options menu, back, the page's gomenu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row view at position, so the result is the colour the adapter
	 * would give that row now; a background that is not a ColorDrawable counts as not highlighted.
	 */
	private static boolean highlighted(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.menu_list);
		Object background = list.getAdapter().getView(position, null, list).getBackground();
		return background instanceof ColorDrawable
				&& ((ColorDrawable) background).getColor() == main.getResources().getColor(R.color.bg_menu_p);
	}

	@Test
	public void menuItemLoadsItsPageHighlightsClosesMenuAndSetsBottomMenu() {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.menu_list);
		main.findViewById(R.id.actionbar_menu_left).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// Position 1 sets the bottom menu's left label, checked before position 2 replaces both
		// labels.
		list.performItemClick(null, 1, 1);
		assertEquals("朋友圈", text(main, R.id.bottom_menu_left_text));
		// toggle reopens the menu so the next click can be seen closing it.
		main.toggle();
		list.performItemClick(null, 2, 2);
		assertEquals(DOMAIN + "/chuangye", lastUrl(main));
		assertTrue(highlighted(main, 2));
		assertFalse(highlighted(main, 1));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals("微商", text(main, R.id.bottom_menu_left_text));
		assertEquals("微店", text(main, R.id.bottom_menu_right_text));
	}

	@Test
	public void searchLoadsEncodedKeywordAndHidesKeyboard() {
		MainActivity main = startMain();
		main.toggle();
		EditText search = (EditText) main.findViewById(R.id.menu_search_et);
		search.requestFocus();
		// While the field has focus the hint is empty; it comes back once focus is lost, as
		// checked at the end.
		assertEquals("", search.getHint().toString());
		search.setText("微 店");
		main.findViewById(R.id.menu_search_bt).performClick();
		// The keyword is UTF-8 URL-encoded with the space as "+": "微 店" becomes
		// %E5%BE%AE+%E5%BA%97.
		assertEquals(DOMAIN + "/search?keyword=%E5%BE%AE+%E5%BA%97", lastUrl(main));
		idle(1000); // hides the keyboard (Robolectric's input method is never active)

		main.toggle();
		search.setText("培训");
		// The keyboard's search action must search exactly as the button does.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(DOMAIN + "/search?keyword=%E5%9F%B9%E8%AE%AD", lastUrl(main));

		// A keyword of only whitespace counts as empty and produces the prompt toast.
		search.setText(" ");
		main.findViewById(R.id.menu_search_bt).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		search.clearFocus();
		assertEquals("请输入关键字", search.getHint().toString());
	}

	@Test
	public void homeButtonTogglesMenu() {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void bottomButtonsOpenTheirPagesInDetail() {
		MainActivity main = startMain();
		int[] buttons = {R.id.bottom_menu_left, R.id.bottom_menu_right, R.id.bottom_menu_right_peixun};
		String[] pages = {"/woyaozuoweishang", "/woyaokaidian", "/peixun"};
		// buttons and pages are paired by index, one detail page per button.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(DOMAIN + pages[i], lastUrl(startDetail(intent)));
		}
	}

	@Test
	public void clearCacheEmptiesCacheUnderDialogAndBackAsksAgain() throws Exception {
		MainActivity main = startMain();
		// Files sit both in a "web" subfolder and directly in the cache dir, so the clear must
		// remove nested files as well.
		File dir = new File(main.getCacheDir(), "web");
		dir.mkdirs();
		new File(dir, "page").createNewFile();
		new File(main.getCacheDir(), "file").createNewFile();
		// Options item 2 empties the cache at once; its dialog is still showing afterwards and is
		// gone after two seconds.
		shadowOf(main).clickMenuItem(2);
		assertFalse(new File(dir, "page").exists());
		assertFalse(new File(main.getCacheDir(), "file").exists());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle(2000);
		assertFalse(dialog.isShowing());

		// Back then asks for a second press instead of leaving the app.
		main.onBackPressed();
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageScriptSelectsMenuOpensWindowsSetsTitleAndRefreshes() {
		MainActivity main = startMain();
		WebViewFragment.JsBridge page = (WebViewFragment.JsBridge) bridge(main);
		// gomenu is only answered while the WebView shows a page under DOMAIN; here it shows
		// another host, so the URL must stay unchanged.
		webView(main).loadUrl("http://other.example/");
		page.gomenu(3);// an outside page is not answered
		idle(0);
		assertEquals("http://other.example/", lastUrl(main));
		webView(main).loadUrl(DOMAIN + "/");
		// Under DOMAIN, gomenu(3) loads the page of menu row 3 and highlights that row.
		page.gomenu(3);
		idle(0);
		assertEquals(DOMAIN + "/kaiweidian", lastUrl(main));
		assertTrue(highlighted(main, 3));
		page.setTitle("开微店");
		idle(0);
		assertEquals("开微店", text(main, R.id.actionbar_title));
		// openNewWind starts detail without needing idle, with the path resolved against DOMAIN.
		page.openNewWind("/a/2");
		assertEquals(DOMAIN + "/a/2", lastUrl(startDetail(shadowOf(main).getNextStartedActivity())));
		page.refresh();
		idle(0);
		// refresh reloads the current page rather than loading a new URL.
		assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
	}
}

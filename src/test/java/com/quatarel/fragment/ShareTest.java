/*
 * Checks the main screen's share paths end to end. A control or a page call opens the share
 * chooser, choose picks a platform by position, and assertShared checks the platform name and the
 * fields handed to it. The result toast comes from the platform listener: Platform.share reports
 * success when the share has a "url" and an error when that url is empty.
 */
package com.quatarel.fragment;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.bridge;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.assertShared;
import static com.garnolia.wstt.AppTestSupport.choose;
import static com.garnolia.wstt.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garnolia.wstt.R;
import com.quatarel.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the main screen: the bar's share button, the invitation, 朋友圈, the page's share calls. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void barShareButtonSharesPageDataAndTellsResult() {
		MainActivity main = startMain();
		main.findViewById(R.id.actionbar_menu_right).performClick();
		// Before the page has sent share data, the button only shows a wait toast.
		assertEquals("请稍等，正在努力加载", ShadowToast.getTextOfLatestToast());
		WebViewFragment.JsBridge page = (WebViewFragment.JsBridge) bridge(main);
		page.setShareData("标题", DOMAIN + "/p/1", DOMAIN + "/p.png", "内容");
		main.findViewById(R.id.actionbar_menu_right).performClick();
		// Chooser position 0 is Wechat and 1 is WechatMoments, as the assertions in this class
		// show.
		choose(1);
		assertShared("WechatMoments", "title=标题", "url=" + DOMAIN + "/p/1", "pic=" + DOMAIN + "/p.png", "text=内容");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// An empty url makes Platform.share call onError, so the failure toast follows.
		page.setShareData("标题", "", "", "内容");
		main.findViewById(R.id.actionbar_menu_right).performClick();
		choose(2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastMenuItemSharesInvitation() {
		MainActivity main = startMain();
		main.toggle();
		((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 7, 7);
		// Position 7 closes the menu and shares the invitation built from string resources.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		choose(0);
		assertShared("Wechat", "title=" + main.getString(R.string.invite_title), "url=" + main.getString(R.string.invite_url),
				"pic=" + main.getString(R.string.invite_icon), "text=" + main.getString(R.string.invite_text));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void momentsButtonOpensDialogOnceDataIsLoaded() {
		MainActivity main = startMain();
		main.toggle();
		((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
		// After row 1 is chosen, the bottom-left button shares to moments, but only once share
		// data has arrived.
		main.findViewById(R.id.bottom_menu_left).performClick();
		assertEquals("数据正在加载中，请稍候", ShadowToast.getTextOfLatestToast());
		((WebViewFragment.JsBridge) bridge(main)).setShareData("标题", DOMAIN + "/p/1", "", "");
		main.findViewById(R.id.bottom_menu_left).performClick();
		choose(1);
		assertShared("WechatMoments", "url=" + DOMAIN + "/p/1");
	}

	@Test
	public void pageShareCallsReachTheirPlatforms() {
		MainActivity main = startMain();
		WebViewFragment.JsBridge page = (WebViewFragment.JsBridge) bridge(main);
		page.setShareData("标题", DOMAIN + "/p/1", "", "");
		// The page's own share calls carry their own data, overriding the earlier setShareData;
		// idle(0) lets each run before it is checked.
		page.shareToWechatMoments("朋友圈", DOMAIN + "/m", "", "");
		idle(0);
		assertShared("WechatMoments", "url=" + DOMAIN + "/m");
		page.shareqqzone("空间", DOMAIN + "/q", "", "");
		idle(0);
		assertShared("QZone", "url=" + DOMAIN + "/q");
		page.shareweixin("微信", DOMAIN + "/w", "");
		idle(0);
		assertShared("Wechat", "url=" + DOMAIN + "/w");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}

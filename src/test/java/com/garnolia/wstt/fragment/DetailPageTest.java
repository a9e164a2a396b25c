/*
 * Robolectric cases for DetailActivity and the JsBridge that its WebViewFragment registers for
 * page script. They cover the title and share buttons, sharing with given or default data, and
 * clipboard and window calls. They also cover clearing user data, Wechat login, picture upload and
 * multi-picture sharing. After a bridge call, the cases run the main looper before checking views.
 * The network cases start a local server with serve and stop it at the end.
 */
package com.garnolia.wstt.fragment;

import static com.garnolia.wstt.AppTestSupport.DOMAIN;
import static com.garnolia.wstt.AppTestSupport.assertShared;
import static com.garnolia.wstt.AppTestSupport.bridge;
import static com.garnolia.wstt.AppTestSupport.choose;
import static com.garnolia.wstt.AppTestSupport.detailIntent;
import static com.garnolia.wstt.AppTestSupport.idle;
import static com.garnolia.wstt.AppTestSupport.lastUrl;
import static com.garnolia.wstt.AppTestSupport.read;
import static com.garnolia.wstt.AppTestSupport.respond;
import static com.garnolia.wstt.AppTestSupport.serve;
import static com.garnolia.wstt.AppTestSupport.startDetail;
import static com.garnolia.wstt.AppTestSupport.stop;
import static com.garnolia.wstt.AppTestSupport.waitFor;
import static com.garnolia.wstt.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.garnolia.wstt.R;
import com.quatarel.activity.DetailActivity;
import com.quatarel.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail page: the other version's fragment in DetailActivity, and its page script's calls. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

	private static WebViewFragment.JsBridge page(Activity detail) {
		// Casts the object registered for page script to the fragment's bridge type, so cases can
		// call it as the page would.
		return (WebViewFragment.JsBridge) bridge(detail);
	}

	private static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		// The Wechat client's package name; installing it in the shadow package manager makes
		// installed-package checks such as AppUtils.isAppInstalled succeed.
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	@Test
	public void newsShareButtonSharesExtrasAndReturnButtonCloses() {
		// A relative address plus share extras, so the page is expected to load under DOMAIN.
		DetailActivity detail = startDetail(detailIntent("/news/1").putExtra("shareTitle", "资讯")
				.putExtra("shareUrl", DOMAIN + "/n/1").putExtra("sharePic", DOMAIN + "/n.png").putExtra("shareContent", "正文"));
		assertEquals(DOMAIN + "/news/1", lastUrl(detail));
		View share = detail.findViewById(R.id.actionbar_right_btn);
		// The share button starts out gone, but performClick below still fires its listener.
		assertEquals(View.GONE, share.getVisibility());
		page(detail).setTitle("资讯详情");
		// The title is read only after the looper has run the work queued by setTitle.
		idle(0);
		assertEquals("资讯详情", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
		share.performClick();
		choose(1);
		// choose(1) picks WechatMoments, and all four extras reach that share.
		assertShared("WechatMoments", "title=资讯", "url=" + DOMAIN + "/n/1", "pic=" + DOMAIN + "/n.png", "text=正文");
		detail.findViewById(R.id.actionbar_left_btn).performClick();
		// The left button finishes the activity.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void scriptSharesGivenDataOrDefaults() {
		WebViewFragment.JsBridge page = page(startDetail(detailIntent("/news/1")));
		// The picture argument is empty, so only title, url and text are checked.
		page.openShareWindow("标题", DOMAIN + "/x", "", "内容");
		choose(2);
		assertShared("QZone", "title=标题", "url=" + DOMAIN + "/x", "text=内容");
		page.setShareData("数据", DOMAIN + "/y", "", "");
		// Called with no arguments, the window shares what setShareData stored.
		page.openShareWindow();
		choose(0);
		assertShared("Wechat", "title=数据", "url=" + DOMAIN + "/y");
		// Empty fields fall back to defaults, and the picture becomes the launcher icon address.
		page.shareWechatMoments("", "", "", DOMAIN + "/z");
		assertShared("WechatMoments", "url=" + DOMAIN + "/z", "pic=http://m.portal.example/static/images/ic_launcher.png");
		// A null link falls back to the download page, just as an empty one would.
		page.shareWechat("好友", null, "", "");
		assertShared("Wechat", "title=好友", "url=http://m.portal.example/download.html");
	}

	@Test
	public void copyOpensAndClosesWindows() {
		DetailActivity detail = startDetail(detailIntent("/news/1"));
		WebViewFragment.JsBridge page = page(detail);
		page.copy("复制的字");
		// The copy runs on the main looper before the clipboard and the toast are read.
		idle(0);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("复制的字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// An empty path opens nothing, while a relative one opens a detail page on the app host.
		page.openNewWind("");
		assertNull(shadowOf(detail).getNextStartedActivity());
		page.openNewWind("/news/2");
		assertEquals("http://app.portal.example/news/2", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
		page.closeNewWeb(1);
		page.closeEditWeb(1, 2);
		// closeNewWeb and closeEditWeb each start MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and
		// this loop takes both intents in order.
		for (int i = 0; i < 2; i++) {
			Intent main = shadowOf(detail).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		// closeCurrentWeb finishes this page.
		page.closeCurrentWeb(0, "");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void clearUserForgetsCookiesStoredDataAndWeChatAccount() {
		DetailActivity detail = startDetail(detailIntent("/member"));
		// Sets up a cookie and a Wechat authorisation for clearUser to remove.
		CookieManager.getInstance().setCookie(DOMAIN, "sid=1");
		Wechat weChat = new Wechat(detail);
		weChat.authorize();
		webView(detail).loadUrl("http://other.example/");
		page(detail).clearUser();// an outside page is not answered
		// The cookie still being present shows that nothing was cleared.
		assertEquals("sid=1", CookieManager.getInstance().getCookie(DOMAIN));
		webView(detail).loadUrl(DOMAIN + "/member");
		// Called from the app's own page, clearUser clears cookies, form data and the Wechat
		// account.
		page(detail).clearUser();
		assertNull(CookieManager.getInstance().getCookie(DOMAIN));
		assertTrue(shadowOf(WebViewDatabase.getInstance(detail)).wasClearFormDataCalled());
		assertFalse(weChat.isValid());
	}

	@Test
	public void tabAndTitleCallsSpareFragmentsWithoutTabsOrTitle() {
		DetailActivity detail = startDetail(detailIntent("/news/1"));
		// Tab calls, including an index of -1, must not throw on a page without tabs.
		page(detail).toTab(0);
		page(detail).toTab(-1);
		idle(0);
		WebViewFragment plain = new WebViewFragment();
		// A plain fragment of type 2 with an absolute address replaces the detail content.
		plain.setArguments(detailIntent(DOMAIN + "/a").putExtra("type", 2).getExtras());
		detail.getSupportFragmentManager().beginTransaction().replace(R.id.detail_content, plain).commit();
		idle(0);
		// setTitle on this fragment must not throw. The absolute address is loaded unchanged, not
		// prefixed with DOMAIN.
		page(detail).setTitle("标题");
		idle(0);
		assertEquals(DOMAIN + "/a", lastUrl(detail));
	}

	@Test
	public void weChatLoginNeedsWeChatThenAuthorisesUnderProgress() {
		DetailActivity detail = startDetail(detailIntent("/member"));
		// Without the Wechat package installed, only a toast appears.
		page(detail).wx_login();
		idle(0);
		assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		installWeChat();
		page(detail).wx_login("/member");
		View progress = detail.findViewById(R.id.progressbar_circle);
		// The first task shows the circular progress bar; running the rest finishes authorisation
		// and hides it again.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, progress.getVisibility());
		idle(0);
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(new Wechat(detail).isValid());
	}

	@Test
	public void uploadPicksPictureRefusesOtherTypesAndPassesAnswerToPage() throws Exception {
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, detailIntent("/member")).setup();
		final DetailActivity detail = controller.get();
		page(detail).upload();
		idle(0);
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		// The content resolver answers every query with a .txt path for any column, so the picked
		// Uri resolves to a file that is not a supported image.
		shadowOf(detail.getContentResolver()).setCursor(new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "/sdcard/notes.txt";
			}
		});
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.files/1")));
		// The picked result comes back and is refused because of its extension.
		assertEquals("图片只支持png、jpg、bmp、gif格式", ShadowToast.getTextOfLatestToast());

		final String[] request = new String[1];
		HttpServer server = serve();
		server.createContext("/Upload", exchange -> {
			// Records the Cookie header followed by the raw multipart body.
			request[0] = exchange.getRequestHeaders().getFirst("Cookie") + new String(read(exchange.getRequestBody()), "UTF-8");
			// The answer's f_url and f_name are joined into the picture address passed to the
			// page.
			respond(exchange, 200, "{\"data\":{\"f_url\":\"http://img.example/\",\"f_name\":\"a.png\"}}".getBytes("UTF-8"));
		});
		// A 500 with a JSON body still reaches onComplete, where the fragment shows the 上传异常
		// toast.
		server.createContext("/Broken", exchange -> respond(exchange, 500, "{}".getBytes()));
		// A small temporary file with a .png name, to be uploaded.
		File picture = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write("PNGDATA".getBytes());
		out.close();
		WebViewFragment fragment = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_content);
		String root = "http://127.0.0.1:" + server.getAddress().getPort();
		// Another detail page is created and destroyed while this one is paused, and then this one
		// resumes.
		controller.pause();
		Robolectric.buildActivity(DetailActivity.class, detailIntent("/news/2")).setup().destroy();
		controller.resume();// the answer goes to the page in front
		// Calls the fragment's uploader directly, with a type field and a cookie.
		fragment.uploader.upload(picture.getPath(), "file", root + "/Upload", Collections.singletonMap("type", "icon_mem"), "sid=1");
		// The answer arrives on a worker thread, so waitFor pumps the looper until the page
		// receives its javascript: call.
		waitFor(() -> lastUrl(detail).startsWith("javascript:wstt"));
		assertEquals("javascript:wstt.upload('http://img.example/a.png')", lastUrl(detail));
		// The progress dialog opened by onShow is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The Cookie header, the text field part, the file part's header and the file's bytes all
		// reached the server.
		assertTrue(request[0], request[0].startsWith("sid=1") && request[0].contains("name=\"type\"\r\n\r\nicon_mem\r\n")
				&& request[0].contains("name=\"file\"; filename=\"" + picture.getName() + "\"") && request[0].contains("PNGDATA"));
		// No cookie is sent this time, and the 500 ends in the 上传异常 toast.
		fragment.uploader.upload(picture.getPath(), "file", root + "/Broken", Collections.singletonMap("type", "icon_mem"), null);
		waitFor(() -> "上传异常".equals(ShadowToast.getTextOfLatestToast()));
		// The server is stopped before the final check; since waitFor does not fail on timeout,
		// this assert is what reports a missing toast.
		stop(server);
		assertEquals("上传异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void multiPictureShareDownloadsPicturesAndHandsThemToMoments() throws Exception {
		installWeChat();
		HttpServer server = serve();
		// Every path gets its own text back as the body, except paths containing "3", which get a
		// 404.
		server.createContext("/pic", exchange -> respond(exchange, exchange.getRequestURI().getPath().contains("3") ? 404 : 200,
				exchange.getRequestURI().getPath().getBytes()));
		final DetailActivity detail = startDetail(detailIntent("/news/1"));
		// Two picture addresses separated by "|"; both reach the local server through the proxy
		// settings.
		page(detail).mulPicShare("两张图", DOMAIN + "/pic/1.jpg|" + DOMAIN + "/pic/2.jpg");
		// Waits until the share intent has been started.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		// The progress dialog is closed, and its last message names the second picture.
		assertEquals("正在下载第 2 张图片", shadowOf(dialog).getMessage());
		Intent share = shadowOf(detail).getNextStartedActivity();
		// The intent targets the Wechat client, with the text under "Kdescription" and one file
		// Uri per picture.
		assertEquals("com.tencent.mm", share.getComponent().getPackageName());
		assertEquals("两张图", share.getStringExtra("Kdescription"));
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		// The second saved file holds the second download's body, so each picture lands in its own
		// file.
		assertEquals("/pic/2.jpg", new String(read(new FileInputStream(files.get(1).getPath()))));

		// A 404 for the only picture gives the failure toast and starts no activity.
		page(detail).mulPicShare("失败", DOMAIN + "/pic/3.jpg");
		waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
		stop(server);
		assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}

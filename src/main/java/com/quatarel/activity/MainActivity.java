/*
 * Hosts the home screen: a sliding LeftMenuFragment and a WebViewFragment that opens on the home
 * page. Menu picks and searches come back through the OnMenuActionListener callbacks. They load a
 * path under url_domain into the shared web view and then toggle the menu. Push registration
 * happens in onCreate. A pushed "url", either in the start intent's extra or in a clicked
 * notification's JSON read in onResume, opens DetailActivity. Back uses a static two-press window
 * driven by exitTimer and ExitTimerTask, and the options menu either clears the cache or exits the
 * process.
 */
package com.quatarel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.common.util.AppInitializer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garnolia.dialog.ShareDialog;
import com.garnolia.wstt.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.quatarel.app.MyApp;
import com.quatarel.fragment.LeftMenuFragment;
import com.quatarel.fragment.WebViewFragment;
import com.tools.common.ShareHelper;
import com.tools.common.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, LeftMenuFragment.OnMenuActionListener {

	protected LeftMenuFragment leftMenu;
	private WebViewFragment contentFragment;
	private String baseUrl;
	private Activity activity;
	/**
	 * These static flags are shared with ExitTimerTask. exitPending is true during the two seconds
	 * after a first back press. exitTimeout turns true once a task has fired, which means exitTask
	 * must be replaced before it is scheduled again.
	 */
	static Boolean exitPending = false;
	static Boolean exitTimeout = false;
	Timer exitTimer = new Timer();
	/**
	 * The first task is built up front; handleBackExit swaps in a new one once exitTimeout shows
	 * this one has run.
	 */
	TimerTask exitTask = new ExitTimerTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setBehindContentView(R.layout.frame_left_menu_blank);
		setContentView(R.layout.frame_content_blank);
		baseUrl = getString(R.string.url_domain);
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		leftMenu = new LeftMenuFragment();
		leftMenu.setListener(this);
		fragmentTransaction.replace(R.id.left_menu, leftMenu);
		String url = baseUrl+getString(R.string.url_home);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("type", 0);
		contentFragment = new WebViewFragment();
		contentFragment.setArguments(bundle);
		// ToggleMenuCallback lets the fragment's own left button open and close this activity's
		// sliding menu.
		contentFragment.setLeftMenuClickListener(new ToggleMenuCallback(this));
		contentFragment.setMenuClickListener(new SelectMenuCallback(this));
		fragmentTransaction.replace(R.id.content, contentFragment);
		fragmentTransaction.commit();
		
		initSlidingMenu();
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		AppInitializer.getInstance().init(this, false);
		XGPushManager.registerPush(getApplicationContext(), new RegisterCallback(this));
		Intent intent = getIntent();
		if (intent != null) {
			String extraUrl = intent.getStringExtra("url");
			if (extraUrl!=null) {
				// Opened from a push notification: show the pushed page
				Intent detailIntent = new Intent(activity, DetailActivity.class);
				detailIntent.putExtra("url", extraUrl);
				activity.startActivity(detailIntent);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return the newest one.
		setIntent(intent);
	}

	private void initSlidingMenu() {
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Content above the menu fades by 0.35 while sliding, and TOUCHMODE_MARGIN lets the menu
		// be dragged open only from the screen edge.
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		
		// Ids 2 and 3 are the two items added in onCreateOptionsMenu.
		case 2:
			MyApp app = (MyApp) getApplication();
			app.clearCache();
			final ProgressDialog dialog =ProgressDialog.show(this, null, "请稍等，正在清理...");
			Handler handler = new Handler();
			// The dialog stays up for a fixed 2000 ms after clearCache returns, and
			// DismissDialogThread then closes it on the UI handler.
			handler.postDelayed(new DismissDialogThread(this, dialog), 2000);
			break;
		case 3:
			MainActivity.this.finish();
			// System.exit stops the whole process, not just this activity.
			System.exit(0);
			break;
		}
		// Returning true marks every item as handled, including ids not matched above.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 2, 1, "清除缓存").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, 3, 2, "退出应用").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
			toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSearch(String words) {
		try {
			// The words are URL-encoded as UTF-8 and appended to url_search, and loadUrl then
			// prefixes baseUrl. For example, "a b" loads url_domain + url_search + "a+b".
			loadUrl(getString(R.string.url_search)+URLEncoder.encode(words,"UTF-8"));
			Handler handler = new Handler();
			handler.postDelayed(new HideKeyboardRunnable(this), 1000);
		} catch (UnsupportedEncodingException e) {
			ToastUtils.show(this, "关键字有问题哦", Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
        if (imm.isActive()) {    
        	imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);   
        } 
	}

	@Override
	public void onMenuItemSelected(int index) {
		// Menu index 1 puts the fragment's bottom menu into mode 2; every other index uses mode 1.
		if (index == 1 && contentFragment != null) {
			contentFragment.configureBottomMenu(2);
		} else {
			contentFragment.configureBottomMenu(1);
		}
		// Indexes 0 to 6 each load a relative path from string resources, 7 opens the invite share
		// dialog, and any other value loads nothing.
		switch (index) {
		case 0:
			loadUrl(getString(R.string.url_home));
			break;
		case 1:
			loadUrl(getString(R.string.url_daili));
			break;
		case 2:
			loadUrl(getString(R.string.url_chuangye));
			break;
		case 3:
			loadUrl(getString(R.string.url_kaiweidian));
			break;
		case 4:
			loadUrl(getString(R.string.url_yingxiao));
			break;
		case 5:
			loadUrl(getString(R.string.url_gongzhong));
			break;
		case 6:
			loadUrl(getString(R.string.url_o2o));
			break;
		case 7:
			showShareDialog();
			break;

		default:
			break;
		}
	}

	private void showShareDialog() {
		HashMap map = new HashMap();
		// The invite icon, link, title and text come from string resources and are stored under
		// ShareHelper's keys.
		map.put(ShareHelper.KEY_ICON, getString(R.string.invite_icon));
		map.put(ShareHelper.KEY_URL, getString(R.string.invite_url));
		map.put(ShareHelper.KEY_TITLE, getString(R.string.invite_title));
		map.put(ShareHelper.KEY_TEXT, getString(R.string.invite_text));
		ShareHelper share = ShareHelper.getInstance(this);
		share.setShareData(map);
		// contentFragment receives the share platform's result callbacks.
		share.setPlatformActionListener(contentFragment);
		ShareDialog dialog = new ShareDialog(this, R.style.MyDialog);
		dialog.setShareHelper(share);
		// Toggles the sliding menu before showing the dialog, as loadUrl does after starting a
		// load.
		toggle();
		dialog.show();
	}

	private void loadUrl(String relUrl) {
		// Nothing happens, not even the menu toggle, until the fragment has created its webView.
		// stopLoading cancels any page in progress before the absolute URL baseUrl + relUrl is
		// loaded.
		if (contentFragment.webView != null) {
			contentFragment.webView.stopLoading();
			contentFragment.webView.loadUrl(baseUrl + relUrl);
			toggle();
		}
	}

	@Override
	public void onBackPressed(){
		handleBackExit();
	}

	// First press shows a hint, a second press exits the app
	private void handleBackExit() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			if (exitTimeout) {// a TimerTask runs only once: take a new one
				exitTask = new ExitTimerTask(this);
			}
			// Example: a first press at t=0 sets exitPending and schedules the task for t=2s. A
			// second press before then exits. After that time the task has cleared exitPending, so
			// the next press starts over with a fresh task.
			exitTimer.schedule(exitTask, 2000);
		} else {
			MainActivity.this.finish();
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// onActivityStarted returns the notification click that led here, or null. Its custom
		// content is a JSON string, and a missing "url" key gives "" from optString, which is
		// skipped. Malformed JSON is only logged.
		XGPushClickedResult result = XGPushManager.onActivityStarted(activity);
		if (result != null) {
			String customContentStr = result.getCustomContent();
			if (customContentStr != null) {
				try {
					JSONObject customContent = new JSONObject(customContentStr);
					String url = customContent.optString("url");
					if (!url.equals("")) {
						Intent intent = new Intent(activity, DetailActivity.class);
						intent.putExtra("url", url);
						activity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer discards a pending exit task. exitPending is static, so resetting
		// it keeps a half-finished double press from carrying into the next instance.
		exitTimer.cancel();
		exitPending = false;
	}
}

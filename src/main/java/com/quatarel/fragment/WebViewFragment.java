/*
 * Fragment that shows one web page in a pull-to-refresh WebView, with an action bar and a bottom
 * menu chosen by the type argument. Page scripts call the JsBridge object exposed as zhaiweishang;
 * because those calls arrive on a WebView background thread, most of them post Message codes to a
 * Handler whose handleMessage runs on the UI thread and updates the title, shares, reloads or
 * forwards menu taps. Web client callbacks drive the progress bar, the refresh label and the
 * title, and onReceivedError records the failing address so that reload can retry it. Share
 * results come back through PlatformActionListener and are also routed through the Handler to show
 * toasts.
 */
package com.quatarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.garnolia.dialog.ShareDialog;
import com.garnolia.pulldownrefresh.PullToRefreshWebView;
import com.garnolia.webkit.MyDownloadListener;
import com.garnolia.webkit.MyWebChromeClient;
import com.garnolia.webkit.MyWebView;
import com.garnolia.webkit.MyWebViewClient;
import com.garnolia.wstt.R;
import com.tools.common.ShareHelper;
import com.tools.common.ToastUtils;
import com.view.listener.ActionBarClickListener;
import com.quatarel.activity.DetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewFragment extends Fragment implements
		Handler.Callback, PlatformActionListener, MyWebChromeClient.OnProgressChangedListener,
		MyWebViewClient.OnPageLoadListener, MyWebViewClient.OnLoadErrorListener {

    /**
     * Called by the left action-bar button when type is 0; MenuClickListener skips the call while
     * this is null.
     */
    OnLeftMenuClickListener leftMenuClickListener;

	public interface OnLeftMenuClickListener{
		/**
		 * 左侧菜单按钮被单击时回调
		 */
		void onLeftMenuClick();
	}

	/** PullToRefreshWebView */
    public MyWebView webView;
  
	private Handler handler;
	/**
	 * Set by onReceivedError and cleared by reload after it requests currentUrl again.
	 */
	public Boolean hasLoadError;
	/**
	 * Starts as the url argument and is replaced by the failing address on a load error, so reload
	 * retries the page that failed.
	 */
	public String currentUrl;
	/**
	 * Host activity saved in onAttach; the listeners in this package start activities and dialogs
	 * from it.
	 */
	Activity activity;
	private JsBridge jsBridge;
	/**
	 * Share payload written by JsBridge.setShareData on the bridge thread and read on the UI
	 * thread; the volatile write comes after the map is filled, so a reader that sees the map also
	 * sees its entries.
	 */
	volatile Map shareData;
	private View rootView;
	private ProgressBar progressBar;
	
	private PullToRefreshWebView pullToRefresh;
	
	/**
	 * Pattern of month-day hour:minute for the last-refresh label; it is created in
	 * onActivityCreated, which must run before updateRefreshTime.
	 */
	private SimpleDateFormat timeFormat;
	
	public WebViewFragment() {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.jsBridge = new JsBridge();
		// Created on this callback's thread, the main one, so handleMessage runs on the UI thread
		// even when the bridge posts from elsewhere.
		this.handler = new Handler(this);
		this.hasLoadError = false;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    private ImageButton leftMenuButton,rightMenuButton;
    private TextView titleView;
    /**
     * Type argument as read in onCreateView: 0 gives menu and share buttons, 1 gives close and
     * share, and any other value leaves the buttons unset.
     */
    private int type;
	/**
	 * Builds the view only once: the WebView inside the pull-to-refresh container gets the script
	 * bridge, page and chrome clients that report back to this fragment, and a download listener
	 * before the url argument is loaded. getArguments() must not be null. Page callbacks arrive
	 * after this method returns, so progressBar is set before onPageStarted reads it. Later calls
	 * reuse rootView after detaching it from its old parent.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_foods, null);
			this.pullToRefresh = (PullToRefreshWebView) this.rootView.findViewById(R.id.pulltorefresh_webview_foods);
			this.webView = (MyWebView) this.pullToRefresh.getRefreshableView();
			webView.addJavascriptInterface(this.jsBridge, "zhaiweishang");
			MyWebViewClient client = new MyWebViewClient(getActivity());
			client.setOnPageLoadListener(this);
			client.setOnLoadErrorListener(this);
			webView.setWebViewClient(client);
			MyWebChromeClient chromeClient = new MyWebChromeClient(getActivity());
			chromeClient.setOnProgressChangedListener(this);
			webView.setWebChromeClient(chromeClient);
			
			MyDownloadListener dl = new MyDownloadListener(getActivity());
			webView.setDownloadListener(dl);
			this.pullToRefresh.setOnRefreshListener(new PullRefreshListener(this));
			String url = getArguments().getString("url");
			currentUrl = url;
			// A null url skips loading, and currentUrl then stays null until an error sets it.
			if (url != null) {
				webView.loadUrl(url);
			}
			type = getArguments().getInt("type");
			configureActionBar(type);
			// Type 12 disables the pull-down refresh.
			if (getArguments().getInt("type") == 12) {
				pullToRefresh.setPullRefreshEnabled(false);
			}
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		}
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null) {
			parent.removeView(this.rootView);
		}
		return this.rootView;
	}
	public void setLeftMenuClickListener(OnLeftMenuClickListener listener){
		this.leftMenuClickListener = listener;
	}
	public void setMenuClickListener(OnMenuClickListener listener){
		this.menuClickListener = listener;
	}
	/**
	 * A tap on the bar itself goes to ActionBarClickListener together with the WebView. Type 0
	 * shows the menu and share buttons, puts the bottom menu in mode 1 and uses software rendering
	 * for the WebView on API 11 and later; type 1 shows close and share and hides the bottom menu.
	 * Both buttons of a type share one listener that branches on the view id.
	 */
	@SuppressLint("NewApi")
	public void configureActionBar(int type) {
		this.rootView.findViewById(R.id.actionbar).setOnClickListener(new ActionBarClickListener(webView));

			switch (type) {
        case 0:
            configureBottomMenu(1);

            // 使用软件绘制层（仅3.0及以上）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
             webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

            this.leftMenuButton = ((ImageButton) this.rootView.findViewById(R.id.actionbar_menu_left));
            this.leftMenuButton.setVisibility(View.VISIBLE);
            this.leftMenuButton.setImageResource(R.drawable.action_bar_menu_selector);
            this.rightMenuButton = ((ImageButton) this.rootView.findViewById(R.id.actionbar_menu_right));
            this.rightMenuButton.setVisibility(View.VISIBLE);
            this.rightMenuButton.setImageResource(R.drawable.action_bar_share_selector);
            this.titleView = ((TextView) this.rootView.findViewById(R.id.actionbar_title));

            MenuClickListener listener = new MenuClickListener(this);
            this.leftMenuButton.setOnClickListener(listener);
            this.rightMenuButton.setOnClickListener(listener);
            break;
        case 1:
            configureBottomMenu(0);
            this.leftMenuButton = ((ImageButton) this.rootView.findViewById(R.id.actionbar_menu_left));
            this.leftMenuButton.setVisibility(View.VISIBLE);
            this.leftMenuButton.setImageResource(R.drawable.action_bar_close_selector);
            this.rightMenuButton = ((ImageButton) this.rootView.findViewById(R.id.actionbar_menu_right));
            this.rightMenuButton.setVisibility(View.VISIBLE);
            this.rightMenuButton.setImageResource(R.drawable.action_bar_share_selector);
            this.titleView = ((TextView) this.rootView.findViewById(R.id.actionbar_title));

          
            CloseMenuClickListener closeListener = new CloseMenuClickListener(this);
            this.leftMenuButton.setOnClickListener(closeListener);
            this.rightMenuButton.setOnClickListener(closeListener);

        default:
            break;
    }

	}
	
	/**
	 * 显示底部菜单
	 * @param flag 0：不显示，1：微商/微店/培训，2：朋友圈/微店
	 */
	public void configureBottomMenu(int flag) {
		// Modes 1 and 2 fill the same left and right slots with a different icon, label and click
		// listener; only mode 1 wires the training button.
		switch (flag) {
		case 0:
			rootView.findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			break;
		case 1:
			if (rootView != null) {
				
				ImageView iconView  = ((ImageView)rootView.findViewById(R.id.bottom_menu_left_icon));
				iconView.setImageResource(R.drawable.weishang);
				TextView textView = (TextView)rootView.findViewById(R.id.bottom_menu_left_text);
				textView.setText(R.string.menu_weishang);
				rootView.findViewById(R.id.bottom_menu_left).setOnClickListener(new OpenWeishangListener(this));
				
				iconView = (ImageView) rootView.findViewById(R.id.bottom_menu_right_icon);
				iconView.setImageResource(R.drawable.weidian);
				textView = (TextView)rootView.findViewById(R.id.bottom_menu_right_text);
				textView.setText(R.string.menu_weidian);
				rootView.findViewById(R.id.bottom_menu_right).setOnClickListener(new OpenKaidianListener(this));
				rootView.findViewById(R.id.bottom_menu_right_peixun).setOnClickListener(new TrainingClickListener(this));
			}
			break;
		case 2:
			if (rootView != null) {
				ImageView iconView  = ((ImageView)rootView.findViewById(R.id.bottom_menu_left_icon));
				iconView.setImageResource(R.drawable.pyq);
				TextView textView = (TextView)rootView.findViewById(R.id.bottom_menu_left_text);
				textView.setText(R.string.menu_pyq);
				rootView.findViewById(R.id.bottom_menu_left).setOnClickListener(new ShareClickListener(this));
				
				iconView = (ImageView) rootView.findViewById(R.id.bottom_menu_right_icon);
				iconView.setImageResource(R.drawable.weidian);
				textView = (TextView)rootView.findViewById(R.id.bottom_menu_right_text);
				textView.setText(R.string.menu_weidian);
				rootView.findViewById(R.id.bottom_menu_right).setOnClickListener(new OpenStoreClickListener(this));
			}
			break;
		}
	}

	/**
	 * Works only after the page has called setShareData; until then a toast asks the user to wait.
	 * The ShareHelper gets this payload and this fragment as its result listener before it is
	 * handed to the dialog.
	 */
	public void showShareDialog() {
		if (this.shareData != null) {
			ShareDialog d = new ShareDialog(this.activity,R.style.MyDialog);
			ShareHelper helper = ShareHelper.getInstance(this.activity);
			helper.setShareData(shareData);
			helper.setPlatformActionListener(this);
			d.setShareHelper(helper);
			d.show();
		}else {
			ToastUtils.show(this.activity,"请稍等，正在努力加载", Toast.LENGTH_SHORT);
		}
	}
	
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Shown at the start of each load; onPageFinished hides it again.
		this.progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stamps the pull-to-refresh label with the current time.
	 */
	private void updateRefreshTime(){
		String downTime = formatTime(System.currentTimeMillis());
		this.pullToRefresh.setLastUpdatedLabel(downTime);
	}
	private String formatTime(long timeMillis){
		// A value of 0 gives an empty label instead of a formatted time.
		return (0L == timeMillis)?"":this.timeFormat.format(new Date(timeMillis));
	}
	
	

	@Override
	public void onPageFinished(WebView view, String url) {
		// Ends any running pull-down refresh, then asks the page script to send the inner HTML of
		// element zws_apptitle back through the bridge's setTitle, which posts code 8. Pages whose
		// address lacks the portal host string take the WebView's own title right away instead.
		this.pullToRefresh.onPullDownRefreshComplete();
		updateRefreshTime();
		this.webView.loadUrl("javascript:window.zhaiweishang.setTitle(document.getElementById('zws_apptitle').innerHTML)");
		if (!url.toLowerCase(Locale.ENGLISH).contains("app-portal.example")
				&&titleView != null)
			titleView.setText(view.getTitle());
		this.progressBar.setVisibility(View.GONE);
	}
	

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Copies the chrome client's progress, 0 to 100, onto the bar.
		this.progressBar.setProgress(newProgress);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Codes come from JsBridge and the share callbacks: 3 and 5 share the map to
		// ShareHelper.QZONE or WECHAT, 6 shares to moments only when page share data exists, 8
		// sets the title, 10 passes arg1 to the menu listener, 11 reloads, and 12 and 23 show a
		// success or failure toast. Any other code is ignored, and every message is reported as
		// handled.
		switch (msg.what) {
		case 3:
		case 5:
			ShareHelper pageShare = ShareHelper.getInstance(this.activity);
			pageShare.setPlatformActionListener(this);
			pageShare.share(msg.what == 3 ? ShareHelper.QZONE : ShareHelper.WECHAT, (Map) msg.obj);
			break;
		case 6:
			if (this.shareData != null) {
				ShareHelper helper = ShareHelper.getInstance(this.activity);
				helper.setPlatformActionListener(this);
				helper.setShareData(this.shareData);
				helper.shareToWechatMoments((Map) msg.obj);
			}
			break;
		case 8:
			if (this.titleView != null)
				this.titleView.setText((String) msg.obj);
			break;
		case 10:
			if (this.menuClickListener != null)
				this.menuClickListener.onMenuClick(msg.arg1);
			break;
		case 11:
			reload();
			break;
		case 12:
			Toast.makeText(this.activity, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 23:
			Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}

	/**
	 * Three cases: after a reported error it loads currentUrl, the failing address, again and
	 * clears the flag; on a page whose address contains error.html it goes back if it can and
	 * otherwise loads currentUrl; in all other cases it does a plain reload. For example, if page
	 * X fails, the next pull-down requests X rather than reloading what is on screen.
	 */
	public void reload() {
		if (this.webView != null) {			
			if (this.hasLoadError ){
				this.webView.loadUrl(this.currentUrl);
				hasLoadError = false;
			}else if (webView.getUrl() != null && webView.getUrl().contains("error.html")){
				if (webView.canGoBack()){
					webView.goBack();
				}else{
					webView.loadUrl(this.currentUrl);
				}
			}else{
				this.webView.reload();
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("分享取消");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap res) {
		System.out.println("分享成功");
		// Completion and error are posted to the handler as codes 12 and 23, so their toasts run
		// on the handler's UI thread.
		Message message = Message.obtain();
		message.what = 12;
		this.handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int action,
			Throwable throwable) {
		System.out.println("分享出错" + throwable.getMessage());
		Message message = Message.obtain();
		message.what = 23;
		message.obj = throwable.getMessage();
		this.handler.sendMessage(message);
	}

	/**
	 * Receives menu taps posted from the page as code 10; while it is null those taps are dropped.
	 */
	private OnMenuClickListener menuClickListener;

	public interface OnMenuClickListener{
		/**
		 * 菜单项被单击时回调
		 * @param menuIndex 菜单项索引
		 */
		void onMenuClick(int menuIndex);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Only records the failure; the next reload, for example from a pull-down, retries
		// failingUrl.
		hasLoadError = true;
		currentUrl = failingUrl;
	}
	class JsBridge {
		JsBridge() {
		}

		// 只应答本站页面和本地错误页的调用
		private boolean fromOwnPage() {
			// Checks the WebView's current address against the portal host through
			// MyWebViewClient.isOwnPage.
			return MyWebViewClient.isOwnPage(webView.getUrl(), "app-portal.example");
		}

		@JavascriptInterface
		public void gomenu(int menu) {
			if (!fromOwnPage())
				return;
			// Posts code 10 with the menu index in arg1; handleMessage passes it on to
			// OnMenuClickListener.
			Message message = Message.obtain();
			message.what = 10;
			message.arg1 = menu;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void openNewWind(String url) {
			if (!fromOwnPage())
				return;
			// Opens the given address in a new DetailActivity instead of in this WebView.
			Intent intent = new Intent(WebViewFragment.this.activity, DetailActivity.class);
			intent.putExtra("url", url);
			WebViewFragment.this.activity.startActivity(intent);
		}

		@JavascriptInterface
		public void refresh() {
			if (!fromOwnPage())
				return;
			// Posts code 11 so that reload runs on the UI thread.
			Message message = Message.obtain();
			message.what = 11;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void setShareData(String title, String url,
				String imageUrl, String text) {
			if (!fromOwnPage())
				return;
			// Stores title, link, image and text under ShareHelper keys for showShareDialog and
			// code 6; a later call replaces the earlier payload.
			Map data = new HashMap();
			data.put(ShareHelper.KEY_TITLE,title);
			data.put(ShareHelper.KEY_URL, url);
			data.put(ShareHelper.KEY_IMAGE_URL,imageUrl);
			data.put(ShareHelper.KEY_TEXT, text);
			WebViewFragment.this.shareData = data;// 填好后再交给界面线程
		}

		@JavascriptInterface
		public void setTitle(String title) {
			if (!fromOwnPage())
				return;
			// Code 8 sets the action-bar title; onPageFinished triggers this call with the
			// zws_apptitle text.
			Message message = Message.obtain();
			message.what = 8;
			message.obj = title;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void shareToWechatMoments(String title, String url,
				String imageUrl, String text) {
			if (!fromOwnPage())
				return;
			HashMap map = new HashMap();
			map.put(ShareHelper.KEY_TITLE, title);
			map.put(ShareHelper.KEY_URL, url);
			map.put(ShareHelper.KEY_IMAGE_URL, imageUrl);
			map.put(ShareHelper.KEY_TEXT, text);
			// Code 6 shares this map after also setting the stored page payload as the helper's
			// share data.
			Message message = Message.obtain();
			message.what = 6;
			message.obj = map;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void shareqqzone(String title, String url,
				String imageUrl, String text) {
			if (!fromOwnPage())
				return;
			// Uses the literal keys title, url, pic and text rather than ShareHelper constants;
			// code 3 sends it to the QZONE target.
			HashMap map = new HashMap();
			map.put("title", title);
			map.put("url", url);
			map.put("pic", imageUrl);
			map.put("text", text);
			Message message = Message.obtain();
			message.what = 3;
			message.obj = map;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void shareweixin(String title, String url,
				String imageUrl) {
			if (!fromOwnPage())
				return;
			// Same map as shareqqzone without text; code 5 selects the WECHAT target.
			HashMap map = new HashMap();
			map.put("title", title);
			map.put("url", url);
			map.put("pic", imageUrl);
			Message message = Message.obtain();
			message.what = 5;
			message.obj = map;
			WebViewFragment.this.handler.sendMessage(message);
		}

		@JavascriptInterface
		public void shwoSource(String html) {
			System.out.println("src : " + html);
		}

		@JavascriptInterface
		public void setmyapp(){
			
		}
	}
	

}

/*
 * Hosts a pull-to-refresh WebView that shows the portal's pages, with a configurable action bar
 * and an optional five-tab bottom bar, both chosen by the "type" argument. Pages call back into
 * the app through JsBridge, which is registered under the name "zhaiweishang". Because those calls
 * arrive off the UI thread, the bridge mostly posts numbered messages to handler, and
 * handleMessage then touches the views. Share data, the loading-failure flag and the current URL
 * are fields shared between the page callbacks, the bridge and the click listeners. Image picking,
 * upload, and batch download for sharing each run as a chain of messages between the bridge, the
 * Activity result and small Handlers.
 */
package com.garnolia.wstt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.garnolia.pulldownrefresh.PullToRefreshBase;
import com.garnolia.pulldownrefresh.PullToRefreshWebView;
import com.garnolia.webkit.MyDownloadListener;
import com.garnolia.webkit.MyWebChromeClient;
import com.garnolia.webkit.MyWebView;
import com.garnolia.webkit.MyWebViewClient;
import com.garnolia.wstt.R;
import com.garnolia.wstt.base.AppContext;
import com.garnolia.wstt.base.BaseFragment;
import com.garnolia.wstt.util.AppUtils;
import com.garnolia.wstt.util.CookieUtils;
import com.garnolia.wstt.util.DateUtils;
import com.garnolia.wstt.util.ImageFileUtils;
import com.garnolia.wstt.util.LogUtils;
import com.garnolia.wstt.util.ShareUtils;
import com.garnolia.wstt.util.UploadManager;
import com.garnolia.wstt.util.WeChatUtils;
import com.quatarel.activity.DetailActivity;
import com.quatarel.activity.MainActivity;
import com.tools.common.ShareHelper;
import com.tools.common.ToastUtils;
import com.view.listener.ActionBarClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself with the WebView clients as the progress, page-load and load-error listener,
 * and as the Handler.Callback for its own handler, so all page events and bridge messages end up
 * in this class.
 */
public class WebViewFragment extends BaseFragment implements
        Handler.Callback, MyWebChromeClient.OnProgressChangedListener,
        MyWebViewClient.OnPageLoadListener, MyWebViewClient.OnLoadErrorListener {
    /**
     * Saved in onAttach and used as the Context for dialogs, toasts, intents and the bridge's app
     * checks; it must be set before onCreateView builds the dialogs.
     */
    Activity activity;

    private View rootView;
    public MyWebView webView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;
    private ProgressBar horizontalProgress;
    ProgressBar circleProgress;
    private LinearLayout bottomMenu;
    ProgressDialog downloadDialog;
    private ProgressDialog uploadDialog;
    /**
     * tabButtons, tabIds and tabUrls are parallel by index: button i is found with tabIds[i] and
     * loads tabUrls[i], and the index is also stored as the button's tag.
     */
    RadioButton[] tabButtons = new RadioButton[5];
    private int[] tabIds = {R.id.tab_home, R.id.tab_huoyuan, R.id.tab_shequn, R.id.tab_peixun, R.id.tab_wd};
    String[] tabUrls = {"http://app.portal.example", "http://app.portal.example/huoyuan",
            "http://app.portal.example/dongtai", "http://app.portal.example/peixun",
            "http://app.portal.example/member"};
    /**
     * Per-tab state read by tabClickListener; the shown code only ever writes 2 into it.
     */
    int[] tabStates = {2, 2, 2, 2, 2};
    private PullToRefreshWebView pullToRefresh;
    private Bundle arguments;
    private int type;
    /**
     * URL to reload after a failure; set from the arguments, from a tab click, or from the failing
     * URL reported in onReceivedError.
     */
    public String currentUrl;
    private JsBridge jsBridge;
    /**
     * Created in onCreate with this fragment as its callback, so every message sent to it is
     * dispatched to handleMessage on the thread that created the fragment.
     */
    Handler handler;
    ActionListener listener;
    String wxAuthParam;
    /**
     * Set by onReceivedError and cleared by reloadPage once the failed URL has been requested
     * again.
     */
    public Boolean loadFailed;// 加载失败标记
    ShareHelper shareHelper;
    /**
     * Folder on external storage where downloadShareImages writes the batch images as 0.jpg, 1.jpg
     * and so on, so each new batch overwrites files from the previous one that have the same
     * index.
     */
    static final String shareDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/portalapp/wxshare";
    /**
     * Filled by mulPicShare and read by the download thread in list order; the order fixes the
     * file names and the order of images in the share intent.
     */
    List shareImagePaths = new ArrayList<String>();// 批量分享的多张图片地址
    String multiShareTitle;// 批量分享的标题
    public UploadManager uploader;
    /**
     * Set by the bridge just before the picker opens, and read in onActivityResult to choose the
     * "type" upload parameter.
     */
    boolean memberIconUpload = false;// 是否头像上传

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge and the handler have to exist before onCreateView, because initWebView
        // registers jsBridge and the page callbacks post to handler.
        jsBridge = new JsBridge();
        handler = new Handler(this);
        loadFailed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 上传结果交给在前台的页面
        uploader.setUploadCallback(uploadCallback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view and all the setup below run only once per fragment instance, and later
        // calls return the same view with the same WebView and page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.qx_fragment_web_layout, null);
            arguments = this.getArguments();
            // The type selects both the action-bar layout in setupActionBar and the bottom-bar
            // behaviour in setupTabs; getArguments must not be null here.
            type = arguments.getInt("type");
            // Share fields are taken from the arguments only when "shareTitle" is present, as
            // DetailActivity intents built by openNewWind include it; otherwise they keep whatever
            // the page later sets through setShareData.
            if (arguments.containsKey("shareTitle")) {
                shareUrl = arguments.getString("shareUrl");
                shareTitle = arguments.getString("shareTitle");
                sharePic = arguments.getString("sharePic");
                shareContent = arguments.getString("shareContent");
            }
            // Order matters: setupActionBar passes webView to ActionBarClickListener and setupTabs
            // uses bottomMenu, so the views and the WebView must exist first, and loading starts
            // only after the listeners are attached.
            initViews();
            initWebView();
            setupActionBar(type);
            setupTabs(type);
            currentUrl = arguments.getString("url");
            if (currentUrl != null)
                webView.loadUrl(currentUrl);
            // Registered here as well as in onResume so that uploads started before the first
            // resume still report to this fragment.
            uploader = UploadManager.getInstance();
            uploader.setUploadCallback(uploadCallback);
        }
        // 缓存的根View需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        horizontalProgress = (ProgressBar) rootView
                .findViewById(R.id.progressbar_horizontal);
        circleProgress = (ProgressBar) rootView
                .findViewById(R.id.progressbar_circle);
        bottomMenu = (LinearLayout) rootView.findViewById(R.id.bottom_menu);
        downloadDialog = new ProgressDialog(activity);
        // Starts at image 1; the batch download later replaces the text through message what=2
        // with the 1-based index of the current image.
        String text = String.format("正在下载第 %d 张图片", 1);
        downloadDialog.setMessage(text);
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        uploadDialog = new ProgressDialog(activity);
        uploadDialog.setMessage("上传中...");
        // Cannot be cancelled by the user, so it stays up until uploadCallback's onComplete or
        // onError dismisses it.
        uploadDialog.setCancelable(false);
    }

    // 设置底部导航栏
    private void setupTabs(int type) {
        // Type 0 wires the five tabs; types 1, 2 and 12 hide the bottom menu; any other type
        // leaves the menu visible with no listeners attached.
        switch (type) {
            case 0:
                for (int i = 0; i < tabButtons.length; i++) {
                    tabButtons[i] = (RadioButton) rootView
                            .findViewById(tabIds[i]);
                    // The tag is the index that tabClickListener uses to look up tabUrls and
                    // tabStates.
                    tabButtons[i].setTag(i);
                    tabButtons[i].setOnClickListener(tabClickListener);
                }
                break;
            case 1:
            case 2:
            case 12:
                hideView(bottomMenu);
                break;

            default:
                break;
        }
    }

    private void initWebView() {
        pullToRefresh = (PullToRefreshWebView) rootView
                .findViewById(R.id.pulltorefresh_webview_foods);
        webView = (MyWebView) pullToRefresh.getRefreshableView();
        // Pages reach the JsBridge methods as window.zhaiweishang; the injected scripts in this
        // class use the same name.
        webView.addJavascriptInterface(jsBridge, "zhaiweishang");
        MyWebViewClient webViewClient = new MyWebViewClient(
                getActivity());
        webViewClient.setOnPageLoadListener(this);
        webViewClient.setOnLoadErrorListener(this);
        webView.setWebViewClient(webViewClient);
        MyWebChromeClient chromeClient = new MyWebChromeClient(
                getActivity());
        chromeClient.setOnProgressChangedListener(this);
        webView.setWebChromeClient(chromeClient);
        MyDownloadListener downloadListener = new MyDownloadListener(
                getActivity());
        webView.setDownloadListener(downloadListener);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<WebView> refreshView) {
                // 本站页面交给页面脚本刷新，其他页面直接重载
                String currentUrl = webView.getUrl();
                // Pages on the site host are refreshed by calling the bridge's refresh, which
                // posts message 4 and ends in reloadPage; any other page is simply reloaded.
                if (currentUrl != null && currentUrl.toLowerCase(Locale.ENGLISH).contains("portal.example")) {
                    webView.loadUrl("javascript:window.zhaiweishang.refresh()");
                } else
                    webView.reload();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<WebView> refreshView) {
            }
        });
    }

    @SuppressLint("NewApi")
    public void setupActionBar(int type) {
        // Tapping the top action bar is handled by ActionBarClickListener, which is given the
        // WebView.
        View v = rootView.findViewById(R.id.top_actionbar);// 点击回顶部
        v.setOnClickListener(new ActionBarClickListener(webView));
        switch (type) {
            case 0:
                // Type 0 switches the WebView to a software layer on API 11 and above; other types
                // keep the default layer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                leftButton = (ImageButton) rootView
                        .findViewById(R.id.actionbar_left_btn);
                rightButton = (ImageButton) rootView
                        .findViewById(R.id.actionbar_right_btn);
                titleView = (TextView) rootView
                        .findViewById(R.id.actionbar_title);
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.actionbar_left_btn:
                                if (listener != null)
                                    listener.onAction();
                                break;
                            case R.id.actionbar_right_btn:
                                shareArticle();
                                break;
                        }
                    }
                };
                leftButton.setOnClickListener(clickListener);
                rightButton.setOnClickListener(clickListener);
                break;
            case 1:
                leftButton = (ImageButton) rootView
                        .findViewById(R.id.actionbar_left_btn);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setImageResource(R.drawable.action_bar_return);
                rightButton = (ImageButton) rootView
                        .findViewById(R.id.actionbar_right_btn);
                rightButton.setImageResource(R.drawable.action_bar_share);
                // In the detail layout the share button starts hidden and is shown later by
                // handleMessage (case 3), onPageFinished or setRightButton.
                rightButton.setVisibility(View.GONE);
                titleView = (TextView) rootView
                        .findViewById(R.id.actionbar_title);
                OnClickListener actionListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.actionbar_left_btn:
                                // For type 1 the back button closes the host activity instead of
                                // calling the ActionListener.
                                activity.finish();
                                break;
                            case R.id.actionbar_right_btn:
                                shareArticle();
                                break;
                        }
                    }
                };
                leftButton.setOnClickListener(actionListener);
                rightButton.setOnClickListener(actionListener);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 0/1 show or hide the circular progress bar, 3 sets the title, 4 reloads,
        // 5 switches tab (arg1), 6 reports a missing WeChat app, 7 shows a toast, 8 loads a URL or
        // script, 9 opens the image picker.
        switch (msg.what) {
            case 0:
                showProgress(circleProgress);
                break;
            case 1:
                hideProgress(circleProgress);
                break;
            case 3:
                String title = (String) msg.obj;
                if (titleView != null)
                    titleView.setText(title);
                // The share button is set up only once: if it is already visible the title is
                // changed but the listener is left as it is.
                if (rightButton != null
                        && rightButton.getVisibility() != View.VISIBLE) {
                    if (title.equals("资讯详情") || title.equals("招商详情")) {
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setImageResource(R.drawable.action_bar_share);
                        OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareArticle();
                            }
                        };
                        rightButton.setOnClickListener(listener);
                    }
                }
                break;
            case 4:
                reloadPage();
                break;
            case 5:
                clickTab(msg.arg1);
                break;
            case 6:
                showWechatNotInstalled();
                break;
            case 7:
                ToastUtils.show(activity, msg.obj.toString());
                break;
            case 8:
                LogUtils.debug("---" + msg.obj.toString());
                webView.loadUrl(msg.obj.toString());
                break;
            case 9:
                pickImage();
                break;
        }
        return true;
    }

    /**
     * Handles three cases. After a reported error it loads the recorded failing URL again. On the
     * error page it goes back in history, or loads currentUrl when there is no history. Otherwise
     * it reloads in place.
     */
    public void reloadPage() {
        if (webView != null) {
            // 加载失败后重载URL，错误页则后退或重载URL，其余刷新当前页面
            if (loadFailed) {
                webView.loadUrl(currentUrl);
                loadFailed = false;
            } else if (webView.getUrl() != null
                    && webView.getUrl().contains("error.html")) {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    webView.loadUrl(currentUrl);
            } else
                webView.reload();
        }
    }

    public void clickTab(int index) {
        // Ignores out-of-range indexes and tabs that were never wired, which is always the case
        // for types other than 0, so a page calling toTab there does nothing.
        if (tabButtons != null && index >= 0 && index < tabButtons.length && tabButtons[index] != null)
            tabButtons[index].performClick();
    }

    public void clickTabDelayed(final int index, int delay) {
        // new Handler() binds to the looper of the calling thread, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickTab(index);
            }
        }, delay);
    }

    // 0:隐藏;1:分享;2:发布
    public void setRightButton(int type) {
        if (rightButton != null)
            switch (type) {
                case 0:
                    // INVISIBLE rather than GONE keeps the button's space, so the title does not
                    // shift.
                    rightButton.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setImageResource(R.drawable.action_bar_share);
                    OnClickListener shareListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareArticle();
                        }
                    };
                    rightButton.setOnClickListener(shareListener);
                    break;
                case 2:
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setImageResource(R.drawable.action_bar_publish);
                    OnClickListener publishListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                    rightButton.setOnClickListener(publishListener);
                    break;
                default:
                    break;
            }
    }

    // 设置actionbar左按钮动作
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    // ================webview listener===========
    // 加载进度条变化
    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Receives 0 to 100 from MyWebChromeClient and mirrors it on the thin progress bar that
        // onPageStarted shows and onPageFinished hides.
        horizontalProgress.setProgress(progress);
    }

    // 加载失败
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Records the failure so that the next reloadPage loads this URL again instead of
        // reloading whatever page the WebView shows now.
        loadFailed = true;
        currentUrl = failingUrl;
    }

    // 按已设置的分享信息打开分享窗口
    public void shareArticle() {
        // Uses the four share fields as they stand, so the result depends on the most recent
        // values from the arguments or from setShareData.
        ShareUtils.create(shareUrl, shareTitle, shareContent, sharePic).show(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Ends any pull-down animation and stamps the refresh time for every finished page,
        // including off-site ones.
        pullToRefresh.onPullDownRefreshComplete();
        updateRefreshTime();
        // Reads the page element with id wstt_apptitle and passes its HTML to the bridge's
        // setTitle, which posts message 3; pages without that element give the script nothing to
        // pass.
        webView.loadUrl("javascript:window.zhaiweishang.setTitle(document.getElementById('wstt_apptitle').innerHTML)");
        // Off-site pages cannot be refreshed by pulling and get the WebView's own title, because
        // they do not call setTitle.
        if (!url.toLowerCase(Locale.ENGLISH).contains("portal.example")) {
            // 非本站页面：显示网页标题并禁用下拉刷新
            pullToRefresh.setPullRefreshEnabled(false);
            if (titleView != null)
                titleView.setText(view.getTitle());
            // The share button is added for off-site pages only on the dian.fm host, and only if
            // it is not already visible.
            if (url.contains("dian.fm") && rightButton != null && rightButton.getVisibility() != View.VISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.action_bar_share);
                OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareArticle();
                    }
                };
                rightButton.setOnClickListener(listener);
            }
        } else
            pullToRefresh.setPullRefreshEnabled(true);
        // The thin progress bar is hidden whatever the URL; onPageStarted shows it again for the
        // next load.
        horizontalProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        horizontalProgress.setVisibility(View.VISIBLE);
    }

    // ============WebView listener end=========

    private void updateRefreshTime() {
        // Label text is month-day hour:minute in the current time, such as 03-07 14:05.
        String text = DateUtils.formatNow("MM-dd HH:mm");
        pullToRefresh.setLastUpdatedLabel(text);
    }

    public interface ActionListener {
        public void onAction();
    }

    private void pickImage() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks fall through to super without uploading
        // anything.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {// 相册选图返回
            if (data == null)
                return;
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the returned content Uri to a file path by querying the media DATA column
            // and reading the first row.
            Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null, null);
            // Stays empty when the query returns no cursor, and is then passed to the format check
            // below unchanged.
            String img_path = "";
            if (actualimagecursor != null) {
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(proj[0]);
                actualimagecursor.moveToFirst();
                img_path = actualimagecursor.getString(actual_image_column_index);
            }
            // Only formats accepted by ImageFileUtils.isSupportedImage are uploaded; anything else
            // gets a toast listing png, jpg, bmp and gif.
            if (ImageFileUtils.isSupportedImage(img_path)) {
                // 上传图片，路径、字段名、地址、type参数及cookie
                Map<String, String> param = new HashMap<String, String>();
                // The two "type" values differ only by the case of the first letter; which one is
                // sent depends on whether the bridge call was uploadmembericon or upload.
                if (memberIconUpload)
                    param.put("type", "icon_mem");// 头像
                else
                    param.put("type", "Icon_mem");
                // CookieSyncManager is created before CookieManager is used, which older platform
                // versions require, so the WebView's login cookie for the site can be read and
                // sent with the upload.
                CookieSyncManager.createInstance(activity);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie("http://app.portal.example");
                LogUtils.debug("---cookie:" + (cookie == null ? "none" : "***"));
                // The file goes to the upload address as form field "file" together with the
                // parameters and the cookie; progress and the result come back through
                // uploadCallback.
                uploader.upload(img_path, "file", "https://app.portal.example/Upload", param, cookie);
            } else
                ToastUtils.show(activity, "图片只支持png、jpg、bmp、gif格式");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag stored in setupTabs gives the tab index, for example 2 for the third button.
            int tag = (Integer) v.getTag();
            String url = webView.getUrl();
            // A new load happens when the WebView is not already showing exactly this tab's URL;
            // otherwise the same tab is refreshed instead of reloaded from scratch.
            if (tabStates[tag] != 2 || url == null || !url.equals(tabUrls[tag])) {
                currentUrl = tabUrls[tag];
                webView.loadUrl(tabUrls[tag]);
                for (int i = 0; i < tabButtons.length; i++) {
                    if (i != tag) {
                        tabButtons[i].setChecked(false);
                        tabStates[i] = 2;
                    }
                }
                tabStates[tag] = 2;
                // Only the tab whose URL contains "dongtai" gets the publish button (type 2);
                // every other tab hides the right button (type 0).
                int type = tabUrls[tag].contains("dongtai") ? 2 : 0;
                setRightButton(type);
            } else {
                for (int i = 0; i < tabButtons.length; i++) {
                    if (i != tag) {
                        tabButtons[i].setChecked(false);
                    }
                }
                // The same tab tapped again on its own URL goes through reloadPage, so an earlier
                // load failure is retried.
                reloadPage();
            }
        }
    };

    /**
     * Whatever message the WeChat authorisation sends back, the only response is hiding the
     * circular progress bar that wx_login showed through message 0.
     */
    private Handler wxLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * js交互接口，方法名来自JS的定义
     */
    class JsBridge {

        // 只应答本站页面和本地错误页的调用
        private boolean fromOwnPage() {
            // Each exported method returns at once unless MyWebViewClient.isOwnPage accepts the
            // WebView's current URL for the site host.
            return MyWebViewClient.isOwnPage(webView.getUrl(), "portal.example");
        }

        @JavascriptInterface
        public void wx_login() {
            // The call with no arguments is forwarded with an empty parameter, so both forms
            // follow the same path.
            wx_login("");
        }

        @JavascriptInterface
        public void wx_login(String url) {
            if (!fromOwnPage())
                return;
            LogUtils.debug("--- 微信授权:" + url);
            // Stored for later use by the fragment; the authorisation call below does not take it.
            wxAuthParam = url;
            boolean hasApp = AppUtils.isAppInstalled(activity,
                    "com.tencent.mm");
            if (hasApp) {
                // The spinner is shown before authorisation begins and hidden by wxLoginHandler;
                // without the app installed, message 6 shows the notice and nothing else happens.
                handler.sendEmptyMessage(0);
                WeChatUtils.authorize(activity, new Wechat(activity),
                        wxLoginHandler);
            } else {
                handler.sendEmptyMessage(6);
            }
        }

        @JavascriptInterface
        public void setTitle(String title) {
            if (!fromOwnPage())
                return;
            // Views may only be changed on the UI thread, so the title is posted to handler rather
            // than set here.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = title;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void refresh() {
            if (!fromOwnPage())
                return;
            Message msg = Message.obtain();
            msg.what = 4;
            handler.sendMessage(msg);
        }

        // 设置分享的信息
        @JavascriptInterface
        public void setShareData(String title, String url, String pic, String content) {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---setShareData:" + title + "-" + url + "-" + pic + "-" + content + "-");
            // Only stores the values; the share window opens later from the action-bar button or
            // from openShareWindow with no arguments.
            shareUrl = url;
            shareTitle = title;
            shareContent = content;
            sharePic = pic;
        }

        // 打开分享窗口
        @JavascriptInterface
        public void openShareWindow() {
            if (!fromOwnPage())
                return;
            ShareUtils.create(shareUrl, shareTitle, shareContent, sharePic).show(activity);
        }

        @JavascriptInterface
        public void openShareWindow(String title, String url, String pic, String content) {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---openShareWindow:" + title + "-" + url + "-" + pic + "-" + content + "-");
            // Uses the values passed in for this one share and leaves the stored share fields
            // unchanged.
            ShareUtils.create(url, title, content, pic).show(activity);
        }

        @JavascriptInterface
        public void shareWechatMoments(String title, String text, String pic, String url) {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---shareWechatMoments:");
            // ShareUtils.orDefault replaces each missing field with a built-in promotional title,
            // icon, text or download page before sharing to Moments.
            title = ShareUtils.orDefault(title, "我在看微商头条，这里有许多微营销资讯，你也安装试试！");
            pic = ShareUtils.orDefault(pic, "http://m.portal.example/static/images/ic_launcher.png");
            text = ShareUtils.orDefault(text, "微商创业项目、微店、微信营销秘籍、吸粉神器，安装微商头条为你解密！");
            url = ShareUtils.orDefault(url, "http://m.portal.example/download.html");
            ShareUtils shareUtils = ShareUtils.create(url, title, text, pic);
            shareUtils.shareToMoments(pic, url, title, text);
        }

        @JavascriptInterface
        public void shareWechat(String title, String text, String pic, String url) {
            if (!fromOwnPage())
                return;
            title = ShareUtils.orDefault(title, "我在看微商头条，这里有许多微营销资讯，你也安装试试！");
            pic = ShareUtils.orDefault(pic, "http://m.portal.example/static/images/ic_launcher.png");
            text = ShareUtils.orDefault(text, "微商创业项目、微店、微信营销秘籍、吸粉神器，安装微商头条为你解密！");
            url = ShareUtils.orDefault(url, "http://m.portal.example/download.html");
            ShareUtils shareUtils = ShareUtils.create(url, title, text, pic);
            shareUtils.shareToFriend(pic, url, title, text);
        }

        // 切换底部导航
        @JavascriptInterface
        public void toTab(int index) {
            if (!fromOwnPage())
                return;
            // The tab index is carried in arg1 and checked later in clickTab, so an invalid index
            // from a page does nothing.
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void clearUser() {
            if (!fromOwnPage())
                return;
            // Clears the cookies, then the stored user data, then the WeChat account in AppUtils'
            // helpers, as a logout from the page.
            CookieUtils.clearCookies(activity);
            CookieUtils.clearUserData(activity);
            WeChatUtils.removeAccount(activity);
        }

        @JavascriptInterface
        public void cookieSync() {
            if (!fromOwnPage())
                return;
            // Syncs cookies through CookieUtils for the member page URL.
            CookieUtils.syncCookie(activity, "http://app.portal.example/member");
        }

        // 关闭当前窗口
        @JavascriptInterface
        public void closeCurrentWeb(int val, String params) {
            if (!fromOwnPage())
                return;
            // Stores val and params in AppContext static fields, then finishes the host activity.
            AppContext.closeCurrentWeb = true;
            AppContext.closeCurrentWebValue = val;
            AppContext.closeCurrentWebParams = params;
            activity.finish();
        }

        // 回到主页
        @JavascriptInterface
        public void closeNewWeb(int val) {
            if (!fromOwnPage())
                return;
            AppContext.closeNewWeb = true;
            AppContext.closeNewWebValue = val;
            Intent intent = new Intent(activity, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity come to the front and
            // finishes the activities above it in the task, instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // 关闭编辑页并回到主页
        @JavascriptInterface
        public void closeEditWeb(int val1, int val2) {
            if (!fromOwnPage())
                return;
            AppContext.closeEditWeb = true;
            AppContext.closeEditWebValue1 = val1;
            AppContext.closeEditWebValue2 = val2;
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        public void mulPicShare(String title, String picUrls) {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---mulPicShare:" + picUrls + "-" + title);
            boolean hasApp = AppUtils.isAppInstalled(activity,
                    "com.tencent.mm");
            if (hasApp) {
                shareImagePaths.clear();
                multiShareTitle = title;
                // The pipe has to be escaped because split takes a regular expression; for example
                // "a.jpg|b.jpg|c.jpg" gives three paths, saved later as 0.jpg to 2.jpg.
                String[] urls = picUrls.split("\\|");
                for (int i = 0; i < urls.length; i++)
                    shareImagePaths.add(urls[i]);
                // Message 1 shows the download dialog on the handler's thread and starts the
                // background download.
                batchShareHandler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(6);
            }
        }

        @JavascriptInterface
        public void copy(String text) {
            if (!fromOwnPage())
                return;
            AppUtils.copyToClipboard(activity, text);
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = "复制成功";
            handler.sendMessage(msg);
        }

        // 新窗口打开
        @JavascriptInterface
        public void openNewWind(String url, String title, String content, String pic, String shareUrl) {
            if (!fromOwnPage())
                return;
            if (!TextUtils.isEmpty(url)) {
                LogUtils.debug("---openNewWind:" + url);
                Intent intent = new Intent(activity, DetailActivity.class);
                // Relative paths are prefixed with the site root, so "/news/1" opens on the
                // portal, while values starting with http, including https, are used as they are.
                intent.putExtra("url", url.startsWith("http") ? url : "http://app.portal.example" + url);
                intent.putExtra("shareTitle", title);
                intent.putExtra("shareContent", content);
                intent.putExtra("sharePic", pic);
                intent.putExtra("shareUrl", shareUrl);
                activity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openNewWind(String url) {
            if (!fromOwnPage())
                return;
            if (!TextUtils.isEmpty(url)) {
                LogUtils.debug("---openNewWind:" + url);
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("url", url.startsWith("http") ? url : "http://app.portal.example" + url);
                activity.startActivity(intent);
            }
        }

        // 选择要上传的图片
        @JavascriptInterface
        public void upload() {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---upload");
            // The flag must be set before message 9 opens the picker, because onActivityResult
            // reads it only when the image comes back.
            memberIconUpload = false;
            handler.sendEmptyMessage(9);
        }

        // 头像上传
        @JavascriptInterface
        public void uploadmembericon() {
            if (!fromOwnPage())
                return;
            LogUtils.debug("---uploadmembericon");
            memberIconUpload = true;
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * Message codes: 1 starts the download thread, 2 updates the dialog with the 1-based image
     * number in arg1, 3 sends the list of file Uris in obj to WeChat, and 4 reports a failed
     * download.
     */
    Handler batchShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                downloadDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        downloadShareImages();
                    }
                }.start();
            } else if (msg.what == 2) {
                downloadDialog.setMessage(String.format("正在下载第 %d 张图片", msg.arg1));
            } else if (msg.what == 3) {
                downloadDialog.dismiss();
                // 多张图片和标题交给微信朋友圈
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // An explicit component targets the WeChat timeline share screen, and the
                // Kdescription extra carries the batch title.
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setType("image/*");
                intent.putExtra("Kdescription", multiShareTitle);
                // obj is the ArrayList of file Uris built by downloadShareImages.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) msg.obj);
                startActivity(intent);
            } else if (msg.what == 4) {
                downloadDialog.dismiss();
                ToastUtils.show(activity, "图片下载失败");
            }
        }
    };

    // 把批量分享的图片逐张下载到shareDir
    void downloadShareImages() {
        // Runs on its own thread and reports only through batchShareHandler messages, so it never
        // touches views directly.
        ArrayList<Uri> files = new ArrayList<Uri>();
        try {
            new File(shareDir).mkdirs();
            for (int i = 0; i < shareImagePaths.size(); i++) {
                // Reports i + 1 so the dialog counts from 1; with three images the messages carry
                // 1, 2 and 3.
                batchShareHandler.obtainMessage(2, i + 1, 0).sendToTarget();
                // Each image is written to a file named after its position, whatever the format at
                // the source URL.
                File file = new File(shareDir, i + ".jpg");
                OutputStream out = new FileOutputStream(file);
                UploadManager.copy(new URL((String) shareImagePaths.get(i)).openStream(), out);
                out.close();
                files.add(Uri.fromFile(file));
            }
            // Sent only after every image is saved, so a partial list never reaches the share
            // intent.
            batchShareHandler.obtainMessage(3, files).sendToTarget();
        } catch (IOException e) {
            // Any I/O error, including a bad URL or an unwritable folder, stops the whole batch
            // and shows the failure toast through message 4.
            batchShareHandler.sendEmptyMessage(4);
        }
    }

    Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    // 微信分享的状态回调
    ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onComplete(PlatformActionListener listener) {
        }

        @Override
        public void onError(PlatformActionListener listener) {
        }

        @Override
        public void onCancel(PlatformActionListener listener) {
        }
    };

    /**
     * Registered with the uploader in onCreateView and onResume; it drives the upload dialog and
     * passes the result back to the page through handler.
     */
    private UploadManager.UploadCallback uploadCallback = new UploadManager.UploadCallback() {
        @Override
        public void onShow() {
            // onShow opens the non-cancellable dialog, and both onComplete and onError dismiss it.
            uploadDialog.show();
        }

        @Override
        public void onComplete(int code, JSONObject rs) {
            LogUtils.debug("---" + rs);
            uploadDialog.dismiss();
            Message msg = Message.obtain();
            if (code == 200) {
                try {
                    JSONObject jsonObject = rs.getJSONObject("data");
                    // The file address is f_url followed by f_name from the "data" object; for
                    // example "/up/" and "a.png" give "/up/a.png", which is passed to the page's
                    // wstt.upload through message 8.
                    String str = jsonObject.getString("f_url") + jsonObject.getString("f_name");
                    msg.what = 8;
                    msg.obj = "javascript:wstt.upload('" + str + "')";
                } catch (JSONException e) {
                    msg.what = 7;
                    msg.obj = "上传异常";
                }
            } else {
                msg.what = 7;
                msg.obj = "上传异常";
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onError() {
            // A failed request ends the same way as a bad response: the dialog closes and message
            // 7 shows the upload-error toast.
            uploadDialog.dismiss();
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = "上传异常";
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {

        }
    };
}

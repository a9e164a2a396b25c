/*
 * Clears or flushes the WebView's cookies and stored data.
 */
package com.garnolia.wstt.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

public class CookieUtils {

    public static void clearCookies(Context context) {
        // CookieSyncManager.getInstance fails unless createInstance has run, so each cookie method
        // calls createInstance first; repeated calls return the same manager.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    // 清除WebView保存的表单、密码和本地存储
    public static void clearUserData(Context context) {
        // Cookies are left alone here; clearCookies is the call that removes them.
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
        WebStorage.getInstance().deleteAllData();
    }

    // 把内存中的cookie写入存储，供之后的请求使用
    public static void syncCookie(Context context, String url) {
        CookieSyncManager.createInstance(context);
        // Cookie acceptance is switched on before the flush, so later requests both store and send
        // cookies.
        CookieManager.getInstance().setAcceptCookie(true);
        LogUtils.debug("---sync cookie of " + url);
        CookieSyncManager.getInstance().sync();
    }
}

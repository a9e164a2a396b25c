/*
 * Builds a map of share data and passes it to the ShareHelper singleton, either through the share
 * dialog or directly to one Wechat target.
 */
package com.garnolia.wstt.util;

import android.app.Activity;
import android.text.TextUtils;

import com.tools.common.ShareHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按给定的分享信息，通过ShareHelper打开分享窗口或直接分享到微信
 */
public class ShareUtils {
    private final Map<String, String> data = new HashMap<String, String>();

    public static ShareUtils create(String url, String title, String content, String pic) {
        ShareUtils utils = new ShareUtils();
        utils.data.put(ShareHelper.KEY_URL, url);
        utils.data.put(ShareHelper.KEY_TITLE, title);
        utils.data.put(ShareHelper.KEY_TEXT, content);
        utils.data.put(ShareHelper.KEY_IMAGE_URL, pic);
        return utils;
    }

    /**
     * Null and the empty string both count as missing, so orDefault("", "x") returns "x".
     */
    public static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void show(Activity activity) {
        // Passing the activity also gives the ShareHelper singleton the context that the later
        // share from the dialog uses.
        ShareHelper.getInstance(activity).showShareDialog(data);
    }

    public void shareToMoments(String pic, String url, String title, String text) {
        // getInstance(null) reuses the context stored by an earlier getInstance call, so such a
        // call must have been made first. This instance's own data is ignored: a new map is built
        // from the arguments, whose order differs from create's.
        ShareHelper.getInstance(null).shareToWechatMoments(create(url, title, text, pic).data);
    }

    public void shareToFriend(String pic, String url, String title, String text) {
        ShareHelper.getInstance(null).share(ShareHelper.WECHAT, create(url, title, text, pic).data);
    }
}

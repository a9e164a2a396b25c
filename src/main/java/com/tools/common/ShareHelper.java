/*
 * A singleton that keeps a context, the data to share and an optional platform listener.
 * showShareDialog stores the data and opens ShareDialog, whose tap comes back to share(name),
 * which sends the stored data. share(name, data) and shareToWechatMoments send the data they are
 * given directly through ShareSDK, using the stored context.
 */
package com.tools.common;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garnolia.dialog.ShareDialog;
import com.garnolia.wstt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享：保存要分享的数据，通过ShareSDK分享到所选平台
 */
public class ShareHelper {

	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	public static final String KEY_IMAGE_URL = "pic";
	/** 邀请的图标作为分享的图片 */
	public static final String KEY_ICON = "pic";
	public static final String KEY_TEXT = "text";

	public static final String WECHAT = "Wechat";
	public static final String WECHAT_MOMENTS = "WechatMoments";
	public static final String QZONE = "QZone";

	private static ShareHelper instance;
	private Context context;
	private Map shareData;
	private PlatformActionListener platformActionListener;

	public static ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		// A null context keeps the one stored earlier, so callers that pass null rely on an
		// earlier call that passed a context.
		if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	public void setShareData(Map shareData) {
		this.shareData = shareData;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.platformActionListener = listener;
	}

	public void showShareDialog(Map shareData) {
		setShareData(shareData);
		ShareDialog dialog = new ShareDialog(context, R.style.MyDialog);
		dialog.setShareHelper(this);
		dialog.show();
	}

	/** 把已设置的数据分享到平台 */
	public void share(String platformName) {
		share(platformName, shareData);
	}

	public void share(String platformName, Map data) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		platform.setPlatformActionListener(platformActionListener);
		// The data is copied into a new HashMap, so later changes to the caller's map do not reach
		// this share.
		platform.share(new Platform.ShareParams(new HashMap<String, Object>(data)));
	}

	public void shareToWechatMoments(Map data) {
		share(WECHAT_MOMENTS, data);
	}

	/** 微信分享的状态回调 */
	public interface ShareCallback {
		void onShow();

		void onComplete(PlatformActionListener listener);

		void onError(PlatformActionListener listener);

		void onCancel(PlatformActionListener listener);
	}
}

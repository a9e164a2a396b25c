/*
 * Stand-in for ShareSDK, a share and sign-in service that is not rebuilt here: it hands out
 * stand-in platforms, which answer their listener from what they are given.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}

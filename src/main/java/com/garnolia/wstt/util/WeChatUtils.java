/*
 * Wraps ShareSDK authorisation, and account removal for the Wechat platform.
 */
package com.garnolia.wstt.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class WeChatUtils {

    // 通过平台授权，结束（成功、失败或取消）后通知handler
    public static void authorize(Activity activity, Platform platform, final Handler handler) {
        // All three outcomes send the same empty message, with the action code as its what, so the
        // handler learns that authorisation ended but not how. The handler receives the message on
        // its own looper.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                handler.sendEmptyMessage(action);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                handler.sendEmptyMessage(action);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(action);
            }
        });
        platform.authorize();
    }

    public static void removeAccount(Context context) {
        // Removing the stored account makes a later Wechat instance report isValid as false, which
        // the clearUser case checks.
        new Wechat(context).removeAccount();
    }
}

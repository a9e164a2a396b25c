/*
 * Writes debug-level messages to the Android log under the tag "wstt".
 */
package com.garnolia.wstt.util;

import android.util.Log;

public class LogUtils {

    public static void debug(String message) {
        Log.d("wstt", message);
    }
}

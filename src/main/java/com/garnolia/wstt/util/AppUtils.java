/*
 * Small helpers that check whether a package is installed and put text on the clipboard.
 */
package com.garnolia.wstt.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 fetch only basic package info; a NameNotFoundException means the package
            // is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a single plain-text item labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

/*
 * Formats the current time with the given pattern in the default locale. A new SimpleDateFormat is
 * made on each call, and an invalid pattern throws IllegalArgumentException.
 */
package com.garnolia.wstt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}

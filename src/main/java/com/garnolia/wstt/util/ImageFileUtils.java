package com.garnolia.wstt.util;

import java.util.Locale;

public class ImageFileUtils {

    // 支持png、jpg、bmp、gif格式
    public static boolean isSupportedImage(String path) {
        // The whole path is matched after lowercasing: "a.JPEG" passes, while "a.png.txt" and null
        // fail.
        return path != null && path.toLowerCase(Locale.ENGLISH).matches(".*\\.(png|jpe?g|bmp|gif)");
    }
}

/*
 * Static fields shared by every page in the process. They start as false, 0 and null and keep
 * their values until some code resets them.
 */
package com.garnolia.wstt.base;

/**
 * 页面之间传递的全局状态
 */
public class AppContext {
    public static boolean closeCurrentWeb;
    public static int closeCurrentWebValue;
    public static String closeCurrentWebParams;
    public static boolean closeNewWeb;
    public static int closeNewWebValue;
    public static boolean closeEditWeb;
    public static int closeEditWebValue1;
    public static int closeEditWebValue2;
}

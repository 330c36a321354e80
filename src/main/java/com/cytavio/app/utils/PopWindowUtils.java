/*
 * Holds one static flag, true until notFirstOnResume is first called; nothing sets it back.
 */
package com.cytavio.app.utils;

public class PopWindowUtils {

    // onResume() 是否第一次调用
    private static boolean isFirstOnResume = true;

    public static void notFirstOnResume() {
        isFirstOnResume = false;
    }

    public static boolean isFirstOnResume() {
        return isFirstOnResume;
    }
}

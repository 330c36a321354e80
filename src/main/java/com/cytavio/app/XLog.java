package com.cytavio.app;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class XLog {

    private static final String TAG = "cytavio";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}

package com.cytavio.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared handler on the main looper.
 */
public class HandlerUtils {

    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Callers post UI work through it, so it is the main-looper handler too.
     */
    public static Handler getHandler() {
        return getMainHandler();
    }
}

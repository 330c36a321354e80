package com.cytavio.app.utils;

import android.content.Intent;
import android.os.Bundle;

import com.cytavio.app.XApp;

import java.util.concurrent.atomic.AtomicInteger;

public class CommonUtil {

    private static final AtomicInteger sUniqueId = new AtomicInteger(1);

    /**
     * Positive and unique within the process; used as request ids, so 0 never comes back.
     */
    public static int getUniqueId() {
        return sUniqueId.getAndIncrement();
    }

    /**
     * Starts the launcher activity of the given package in a new task.
     */
    public static void lanuchApp(String pkg, Bundle extras) {
        Intent intent = XApp.self().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        XApp.self().startActivity(intent);
    }
}

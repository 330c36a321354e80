package com.cytavio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavio.app.manager.SystemEventManager;

/**
 * Registered at run time by SdCardMonitor; turns media broadcasts into mounted/removed calls.
 */
public class SdCardEventReceiver extends BroadcastReceiver {

    public SdCardEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            SystemEventManager.getInstance().onSdCardStateChanged(true);
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            SystemEventManager.getInstance().onSdCardStateChanged(false);
        }
    }
}

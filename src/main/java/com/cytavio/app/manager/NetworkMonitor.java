package com.cytavio.app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cytavio.app.net.APN;
import com.cytavio.app.net.NetworkUtil;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Weakly held connectivity listeners, managed the same way as the SD card and memory listeners.
 */
public class NetworkMonitor {
    public interface ConnectivityChangeListener {
        public void onConnectivityChanged(APN oldapn, APN newapn);
        public void onConnected(APN newapn);
        public void onDisconnected(APN oldapn);
    }

    protected NetworkMonitor() {
    }

    protected ReferenceQueue<ConnectivityChangeListener> mListenerReferenceQueue = new ReferenceQueue<ConnectivityChangeListener>();
    protected ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>> mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>>();

    protected void register(ConnectivityChangeListener cb) {
        if (cb != null) {
            Reference<? extends ConnectivityChangeListener> releaseCall = mListenerReferenceQueue.poll();
            while (releaseCall != null) {
                mWeakListenerArrayList.remove(releaseCall);
                releaseCall = mListenerReferenceQueue.poll();
            }

            Iterator<WeakReference<ConnectivityChangeListener>> iterator = mWeakListenerArrayList.iterator();
            while (iterator.hasNext()) {
                WeakReference<ConnectivityChangeListener> tmpCall = iterator.next();
                if (tmpCall.get() == cb) {
                    return;
                }
            }
            mWeakListenerArrayList.add(new WeakReference<ConnectivityChangeListener>(cb, mListenerReferenceQueue));
        }
    }

    protected void unregister(ConnectivityChangeListener cb) {
        if (cb != null) {
            Iterator<WeakReference<ConnectivityChangeListener>> iterator = mWeakListenerArrayList.iterator();
            while (iterator.hasNext()) {
                WeakReference<ConnectivityChangeListener> tmpCall = iterator.next();
                if (tmpCall.get() == cb) {
                    mWeakListenerArrayList.remove(tmpCall);
                    return;
                }
            }
        }
    }

    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra describes the network that changed; the active one is null on a
            // disconnect, which the manager would ignore.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            SystemEventManager.getInstance().onConnectivityChanged(info);
        }
    };

    protected void init(Context context) {
        // Reads the current state first, so the first broadcast is compared with a real APN.
        NetworkUtil.refreshNetwork();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(mConnectivityReceiver, intentFilter);
    }

    protected void notifyConnected(APN now) {
        Iterator<WeakReference<ConnectivityChangeListener>> iterator = mWeakListenerArrayList.iterator();
        while (iterator.hasNext()) {
            ConnectivityChangeListener cb = iterator.next().get();
            if (cb != null) {
                cb.onConnected(now);
            }
        }
    }

    protected void notifyDisconnected(APN old) {
        Iterator<WeakReference<ConnectivityChangeListener>> iterator = mWeakListenerArrayList.iterator();
        while (iterator.hasNext()) {
            ConnectivityChangeListener cb = iterator.next().get();
            if (cb != null) {
                cb.onDisconnected(old);
            }
        }
    }

    protected void notifyChanged(APN old, APN now) {
        Iterator<WeakReference<ConnectivityChangeListener>> iterator = mWeakListenerArrayList.iterator();
        while (iterator.hasNext()) {
            ConnectivityChangeListener cb = iterator.next().get();
            if (cb != null) {
                cb.onConnectivityChanged(old, now);
            }
        }
    }
}

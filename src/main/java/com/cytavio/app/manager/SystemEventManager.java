/*
 * Process-wide facade that owns one NetworkMonitor, one SdCardMonitor and one
 * MemoryWarningManager, passes listener registration straight to them, and turns system events
 * into listener notifications. init sets up the network and SD-card monitors; SD-card broadcasts
 * cannot arrive until it has run, because the SD-card receiver is registered there. getInstance
 * creates the single instance lazily under the class lock.
 */
package com.cytavio.app.manager;

import android.content.Context;
import android.net.NetworkInfo;

import com.cytavio.app.net.APN;
import com.cytavio.app.net.NetworkUtil;

public class SystemEventManager {

    private static SystemEventManager mInstance = null;
    private NetworkMonitor mNetworkMonitor = new NetworkMonitor();
    private SdCardMonitor mSdCardMonitor = new SdCardMonitor();
    private MemoryWarningManager mMemoryWarningManager = new MemoryWarningManager();

    private SystemEventManager() {
    }

    public static synchronized SystemEventManager getInstance() {
        if (mInstance == null) {
            mInstance = new SystemEventManager();
        }
        return mInstance;
    }

    /** 注册网络状态监听器 */
    public void registerNetWorkListener(NetworkMonitor.ConnectivityChangeListener listener) {
        mNetworkMonitor.register(listener);
    }

    /** 取消网络状态监听 */
    public void unregisterNetWorkListener(NetworkMonitor.ConnectivityChangeListener listener) {
        mNetworkMonitor.unregister(listener);
    }

    /** 注册内存状态监听 */
    public void registerMemoryListener(MemoryWarningManager.MemoryListener listener) {
        mMemoryWarningManager.register(listener);
    }

    /** 取消内存状态监听 */
    public void unregisterMemoryListener(MemoryWarningManager.MemoryListener listener) {
        mMemoryWarningManager.unregister(listener);
    }

    /** 注册SDCARD状态监听 */
    public void registerSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
        mSdCardMonitor.register(listener);
    }

    /** 取消SDCARD状态监听 */
    public void unregisterSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
        mSdCardMonitor.unregister(listener);
    }

    /** 系统内存不足时调用 */
    public void onLowMemory() {
        mMemoryWarningManager.onLowMemory();
        // Runs after every memory listener has been notified; System.gc only asks the VM to
        // collect.
        System.gc();
    }

    /** 当网络连接状态改变调用 */
    public void onConnectivityChanged(NetworkInfo info) {
        if (info == null) {
            return;
        }
        // The APN is read before and after NetworkUtil.refreshNetwork, and the two values are
        // compared by identity; equal values mean no notification.
        APN old = NetworkUtil.getApn();
        NetworkUtil.refreshNetwork();
        APN now = NetworkUtil.getApn();
        if (old == now) {
            return;
        }
        // Leaving NO_NETWORK reports a connection with the new APN, reaching NO_NETWORK reports a
        // disconnect with the old APN, and any other change reports both. For example, going from
        // NO_NETWORK to any other APN calls notifyConnected with that APN.
        if (old == APN.NO_NETWORK) {
            mNetworkMonitor.notifyConnected(now);
        } else if (now == APN.NO_NETWORK) {
            mNetworkMonitor.notifyDisconnected(old);
        } else {
            mNetworkMonitor.notifyChanged(old, now);
        }
    }

    /** 当SDCARD状态变化调用 */
    public void onSdCardStateChanged(boolean mounted) {
        // false covers every unmounted case, so listeners get onSdCardRemoved for all of them.
        if (mounted) {
            mSdCardMonitor.onSdCardMounted();
        } else {
            mSdCardMonitor.onSdCardRemoved();
        }
    }

    /** 当SDCARD满调用 */
    public void onSdCardFulled() {
        mSdCardMonitor.onSdCardFulled();
    }

    public void init(Context context) {
        mNetworkMonitor.init(context);
        mSdCardMonitor.init(context);
    }

}

/*
 * Keeps SD-card state listeners as weak references, with the same register and unregister logic as
 * MemoryWarningManager: register drains collected entries from the reference queue and skips a
 * listener that is already present by identity. init registers one SdCardEventReceiver on the
 * application context for media bad-removal, eject, mount, remove and unmount broadcasts. The
 * three notify methods call the matching callback on every listener that has not been collected,
 * in registration order. Unlike MemoryWarningManager, they do not catch exceptions, so a listener
 * that throws stops the loop and the exception reaches the caller.
 */
package com.cytavio.app.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytavio.app.receiver.SdCardEventReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SdCardMonitor {
    public interface OnSdCardStateChangedListener {
        public void onSdCardFulled();
        public void onSdCardRemoved();
        public void onSdCardMounted();
    }

    protected SdCardMonitor() {
    }

    protected ReferenceQueue<OnSdCardStateChangedListener> mListenerReferenceQueue = new ReferenceQueue<OnSdCardStateChangedListener>();
    protected ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>> mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>>();

    protected void register(OnSdCardStateChangedListener cb) {
        if (cb != null) {
            Reference<? extends OnSdCardStateChangedListener> releaseCall = mListenerReferenceQueue
                    .poll();
            while (releaseCall != null) {
                mWeakListenerArrayList.remove(releaseCall);
                releaseCall = mListenerReferenceQueue.poll();
            }

            Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = mWeakListenerArrayList
                    .iterator();
            while (iterator.hasNext()) {
                WeakReference<OnSdCardStateChangedListener> tmpCall = iterator.next();
                OnSdCardStateChangedListener tmpCb = tmpCall.get();
                if (tmpCb == cb) {
                    return;
                }
            }
            WeakReference<OnSdCardStateChangedListener> weakCallback = new WeakReference<OnSdCardStateChangedListener>(
                    cb, mListenerReferenceQueue);
            mWeakListenerArrayList.add(weakCallback);
        }
    }

    protected void unregister(OnSdCardStateChangedListener cb) {
        if (cb != null) {
            Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = mWeakListenerArrayList
                    .iterator();
            while (iterator.hasNext()) {
                WeakReference<OnSdCardStateChangedListener> tmpCall = iterator.next();
                OnSdCardStateChangedListener tmpCb = tmpCall.get();
                if (tmpCb == cb) {
                    // Only the first entry for this listener is removed; register refuses a
                    // listener already present, so there is at most one live entry for it.
                    mWeakListenerArrayList.remove(tmpCall);
                    return;
                }
            }
        }
    }

    /**
     * A single receiver instance, created with the monitor and registered by init.
     */
    private SdCardEventReceiver mSdCardEventReceiver = new SdCardEventReceiver();

    protected void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI as their data, and a filter without a data scheme
        // matches only intents that have no data, so without this line none of these actions would
        // be delivered.
        intentFilter.addDataScheme("file");
        // Registered on the application context, so the registration does not depend on the
        // lifetime of the Context passed in.
        context.getApplicationContext().registerReceiver(mSdCardEventReceiver, intentFilter);
    }

    protected void onSdCardRemoved() {
        Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = mWeakListenerArrayList
                .iterator();
        while (iterator.hasNext()) {
            WeakReference<OnSdCardStateChangedListener> weakCallback = iterator.next();
            OnSdCardStateChangedListener cb = weakCallback.get();
            // Entries whose listener was collected are skipped, but they stay in the queue until a
            // later register drains them.
            if (cb != null) {
                cb.onSdCardRemoved();
            }
        }
    }

    protected void onSdCardMounted() {
        Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = mWeakListenerArrayList
                .iterator();
        while (iterator.hasNext()) {
            WeakReference<OnSdCardStateChangedListener> weakCallback = iterator.next();
            OnSdCardStateChangedListener cb = weakCallback.get();
            if (cb != null) {
                cb.onSdCardMounted();
            }
        }
    }

    protected void onSdCardFulled() {
        Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = mWeakListenerArrayList
                .iterator();
        while (iterator.hasNext()) {
            WeakReference<OnSdCardStateChangedListener> weakCallback = iterator.next();
            OnSdCardStateChangedListener cb = weakCallback.get();
            if (cb != null) {
                cb.onSdCardFulled();
            }
        }
    }

}

/*
 * Keeps low-memory listeners as weak references, so registering a listener does not stop it from
 * being collected. register first drains the reference queue, removing entries whose listener has
 * been collected. It then returns if the same listener object is already present, and otherwise
 * adds a new weak reference tied to that queue. onLowMemory calls each still-live listener in
 * registration order and prints, rather than rethrows, an Exception or OutOfMemoryError, so the
 * remaining listeners are still called.
 */
package com.cytavio.app.manager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryWarningManager {

    public interface MemoryListener {
        public void onLowMemory();
    }

    protected MemoryWarningManager() {
    }

    protected ReferenceQueue<MemoryListener> mCallbackReferenceQueue = new ReferenceQueue<MemoryListener>();
    protected ConcurrentLinkedQueue<WeakReference<MemoryListener>> mWeakCallbackArrayList = new ConcurrentLinkedQueue<WeakReference<MemoryListener>>();

    protected void register(MemoryListener cb) {
        if (cb != null) {
            // The queue yields only references registered with it whose listener was collected;
            // unregister does not drain it, so cleared entries stay until the next register.
            Reference<? extends MemoryListener> releaseCall = mCallbackReferenceQueue.poll();
            while (releaseCall != null) {
                mWeakCallbackArrayList.remove(releaseCall);
                releaseCall = mCallbackReferenceQueue.poll();
            }

            Iterator<WeakReference<MemoryListener>> iterator = mWeakCallbackArrayList.iterator();
            while (iterator.hasNext()) {
                WeakReference<MemoryListener> tmpCall = iterator.next();
                MemoryListener tmpCb = tmpCall.get();
                // Comparison is by identity, so an equal but distinct listener object is added as
                // a separate entry.
                if (tmpCb == cb) {
                    return;
                }
            }
            WeakReference<MemoryListener> weakCallback = new WeakReference<MemoryListener>(cb,
                    mCallbackReferenceQueue);
            mWeakCallbackArrayList.add(weakCallback);
        }
    }

    protected void unregister(MemoryListener cb) {
        if (cb != null) {
            Iterator<WeakReference<MemoryListener>> iterator = mWeakCallbackArrayList.iterator();
            while (iterator.hasNext()) {
                WeakReference<MemoryListener> tmpCall = iterator.next();
                MemoryListener tmpCb = tmpCall.get();
                if (tmpCb == cb) {
                    mWeakCallbackArrayList.remove(tmpCall);
                    return;
                }
            }
        }
    }

    protected void onLowMemory() {
        Iterator<WeakReference<MemoryListener>> iterator = mWeakCallbackArrayList.iterator();
        while (iterator.hasNext()) {
            WeakReference<MemoryListener> weakCallback = iterator.next();
            MemoryListener cb = weakCallback.get();
            if (cb != null) {
                try {
                    cb.onLowMemory();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

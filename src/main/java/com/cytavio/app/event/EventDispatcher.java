package com.cytavio.app.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main-thread event hub: events sent from any thread are delivered on the main looper to every
 * UI listener registered for msg.what. Listeners are held strongly until removed.
 */
public class EventDispatcher extends Handler {

    private final HashMap<Integer, List<UIEventListener>> mListeners =
            new HashMap<Integer, List<UIEventListener>>();

    public EventDispatcher() {
        super(Looper.getMainLooper());
    }

    public void addUIEventListener(int what, UIEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            List<UIEventListener> list = mListeners.get(what);
            if (list == null) {
                list = new ArrayList<UIEventListener>();
                mListeners.put(what, list);
            }
            for (UIEventListener l : list) {
                if (l == listener) {
                    return;
                }
            }
            list.add(listener);
        }
    }

    public void removeUIEventListener(int what, UIEventListener listener) {
        synchronized (mListeners) {
            List<UIEventListener> list = mListeners.get(what);
            if (list == null) {
                return;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == listener) {
                    list.remove(i);
                }
            }
            if (list.isEmpty()) {
                mListeners.remove(what);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        List<UIEventListener> copy;
        synchronized (mListeners) {
            List<UIEventListener> list = mListeners.get(msg.what);
            if (list == null) {
                return;
            }
            // A copy, because listeners may remove themselves or others while handling.
            copy = new ArrayList<UIEventListener>(list);
        }
        for (UIEventListener l : copy) {
            l.handleUIEvent(msg);
        }
    }
}

/*
 * Stand-in for the BRIVAVIA device-fingerprint SDK (com.brivavia.android.fingerprint): the SDK is
 * not served by any registry. The tree only gets the instance and frees it when MainActivity is
 * destroyed, so only those two members are here.
 */
package com.brivavia.android.fingerprint;

/**
 * The SDK's single instance; free() releases it, and the next getInstance() makes a new one.
 */
public final class BRIVAVIA {

    private static BRIVAVIA sInstance;

    private BRIVAVIA() {
    }

    public static synchronized BRIVAVIA getInstance() {
        if (sInstance == null) {
            sInstance = new BRIVAVIA();
        }
        return sInstance;
    }

    /**
     * Safe to call more than once.
     */
    public void free() {
        synchronized (BRIVAVIA.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}

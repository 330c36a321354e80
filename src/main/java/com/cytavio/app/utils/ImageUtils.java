package com.cytavio.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytavio.app.XLog;

/**
 * Bitmap decoding from bytes and files.
 */
public class ImageUtils {

    /**
     * Attempts made by tryDecodeBitmap before it gives up on memory.
     */
    private static final int MAX_TRY_COUNT = 3;

    public static Bitmap getBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes a file, scaled down by a power of 2 until it fits w x h; 0 for either size means no
     * scaling.
     */
    public static Bitmap getBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (w > 0 && h > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sampleSize = 1;
            while (opts.outWidth / (sampleSize * 2) >= w && opts.outHeight / (sampleSize * 2) >= h) {
                sampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
        }
        return tryDecodeBitmap(path, opts, 0);
    }

    /**
     * On OutOfMemoryError the sample size is doubled and the decode tried again, up to
     * MAX_TRY_COUNT attempts in all. Null for a missing or unreadable file.
     */
    public static Bitmap tryDecodeBitmap(String path, BitmapFactory.Options opts, int tryCount) {
        if (path == null || tryCount >= MAX_TRY_COUNT) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            XLog.d("tryDecodeBitmap out of memory " + path + " try " + tryCount);
            opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            return tryDecodeBitmap(path, opts, tryCount + 1);
        }
    }
}

/*
 * Soft reference to a Bitmap that keeps its cache key, so a cleared reference can be removed by
 * that key.
 */
package com.cytavio.app.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ThumbnailBitmapSoftRef extends SoftReference<Bitmap> {
	public String mURI = null;
	public ThumbnailBitmapSoftRef(String uri, Bitmap b,
			ReferenceQueue<Bitmap> q) {
		super(b, q);
		mURI = uri;
	}
}

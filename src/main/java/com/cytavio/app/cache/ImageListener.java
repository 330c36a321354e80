/*
 * Declares a single callback that hands over a loaded Bitmap.
 */
package com.cytavio.app.cache;

import android.graphics.Bitmap;

public interface ImageListener {
	void onImageLoad(Bitmap bitmap);
}

/*
 * Loads images by URI from the in-memory levels of a single ThumbnailCache, then from its disk
 * files on a worker thread, then by downloading them through CallServer. getImage returns a bitmap
 * only on a memory hit. On a miss it returns null and starts a load, and a later app event
 * carrying the URI lets callers ask again. The table maps request ids to the URIs in flight, and
 * the download listener drops an id when its download finishes, fails or is cancelled.
 */
package com.cytavio.app.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.utils.ImageUtils;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.xprotocol.CallServer;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.Hashtable;

public class CacheManager {
	private static CacheManager instance = null;
	private ThumbnailCache cache = null;

	private CacheManager(){
		init();
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

    /**
     * Maximum heap in whole megabytes, truncated; 201326592 bytes gives 192.
     */
    public static final int getMaxHeapSize() {
        long maxHeap = Runtime.getRuntime().maxMemory();
        return (int) (maxHeap / 1024 / 1024);
    }

    /**
     * Heap size in units of 48 MB as a float: a 192 MB heap gives 4.0.
     */
    public static final float getHeapModulus() {
        int maxHeap = getMaxHeapSize();
        return maxHeap / 48.f;
    }

	public void init(){
		if (cache == null) {
			float cacheFactor = getHeapModulus();
			// With a modulus of 4.0 the memory threshold is 320 and the disk threshold 2400; false
			// selects the external cache directory.
			cache = new ThumbnailCache("img_cache", "img_cache",
					(int) (80 * cacheFactor), (int) (600 * cacheFactor), false);
		}
	}

	public String getCacheDir(){
		return cache.getCacheDir();
	}

	public String getCacheName(String uri){
		return ThumbnailCache.getFileNameForKey(uri);
	}


	public Bitmap getImage(String uri) {
		Bitmap bitmap = null;
		if(TextUtils.isEmpty(uri)){
			XLog.d("CacheManager getImageFrom " + uri);
		}else{
			bitmap = cache.getThumbnail(uri);
			if(bitmap == null){
				// Does not start a second load while this URI is still pending.
				if(table.containsValue(uri)) {
					XLog.d("getImage :" + uri + " " + System.currentTimeMillis());
				}else{
					// The id is also the download's what value, which the listener uses to look up
					// the URI.
					final int id = CommonUtil.getUniqueId();
					table.put(id, uri);
					TemporaryThreadManager.get().start(new Runnable() {
						@Override
						public void run() {
							byte[] data = cache.readDataForKey(uri);
							if(data != null){
								Bitmap bitmap =  ImageUtils.getBitmap(data);
								XLog.d("CacheManager getBitmap " + uri + "." + bitmap);
								if(bitmap != null){
									cache.putThumbnail(uri, bitmap);
									XApp.sendEvent(19998, uri);
								}
								table.remove(id);
							}else{
								// On a disk miss the id stays in table until a listener callback
								// removes it.
								CallServer.getRequestInstance().requestImageToCache(id, uri, list);
							}
						}
					});
				}
			}
		}
		// Null on an empty URI or on any memory miss, even when a load was just started.
		return bitmap;
	}


	private Hashtable<Integer, String> table = new Hashtable<>();
	private DownloadListener list = new DownloadListener() {
		@Override
		public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
		}

		@Override
		public void onProgress(int what, int progress, long fileCount) {
		}

		@Override
		public void onFinish(int what, String filePath) {
			synchronized (CacheManager.this){
				// The URI is taken out of table only after the downloaded file decodes.
				Bitmap bitmap = ImageUtils.getBitmap(filePath, 0, 0);
				XLog.d("CacheManager getBitmap in thread" + bitmap);
				if (bitmap != null) {
					String uri = table.remove(what);
					XLog.d("CacheManager getBitmap in thread " + uri);
					XApp.sendEvent(1888);
					if(!TextUtils.isEmpty(uri)){
						cache.putThumbnail(uri, bitmap);
						XApp.sendEvent(19998, uri);
					}
				}
			}
			table.remove(what);
		}

		@Override
		public void onDownloadError(int what, Exception exception) {
			// Dropping the id lets the next getImage for this URI start a new load.
			table.remove(what);
		}

		@Override
		public void onCancel(int what) {
			table.remove(what);
		}
	};
}

/*
 * Caches bitmaps in two memory levels and stores raw bytes in files, all addressed by a disk path
 * built by hashing the key. putThumbnail adds to an access-ordered strong map. When that map
 * exceeds its byte budget it drops its eldest entry; when it exceeds its entry count it moves the
 * eldest to a map of soft references that the garbage collector may clear. getThumbnail checks the
 * strong map, then the soft map. File methods read, write and delete per-key files under one lock,
 * and doThumbnailCacheLimit sets up an optional disk LRU.
 */
package com.cytavio.app.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.cytavio.app.Global;
import com.cytavio.app.utils.DeviceUtils;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.app.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

//客户端通过URI请求图片资源, Cache 系统要能够从缓存中读取URI 指定的图片,
//也能根据URI 将下载的图片缓存到本地(内存和外部存储) 中

public class ThumbnailCache {
	public static final String mServerEncoding = "utf-8";
	public static final String TAG = "ThumbnailCache";

	/**
	 * Entry count above which the strong map demotes and the soft map evicts its eldest entry.
	 */
	protected int mMemoryThreshold = 0;
	/**
	 * Must be above zero for any key-based file method to act; also the limit handed to the disk
	 * LRU.
	 */
	protected int mPersistanceThreshold = 0;

	/**
	 * Serializes file reads, writes, size queries and deletes within this instance.
	 */
	private Object mLock = new Object();

	private boolean mUseInternalDisk = false;

	private String mDiskCacheDirectory;
	private String mInternalDiskCacheDirectory;

	/**
	 * Both maps are keyed by the full cache path, not by the caller's key.
	 */
	protected LinkedHashMap<String, Bitmap> mBitmapLinkedHashMap;
	protected LinkedHashMap<String, ThumbnailBitmapSoftRef> mBitmapSoftReferenceLinkedHashMap;
	/**
	 * Receives soft references after the collector clears them; drained by cleanReferenceQueue.
	 */
	protected ReferenceQueue<Bitmap> mBitmapReferenceQueue;

	String mCacheName;

	private static final int PERSISTANCE_FREESPACE_THRESHOLD = 30;

	/**
	 * Static, so it sums strong-map bytes over every instance, while totalBitmapSize counts this
	 * instance only.
	 */
	private static long mFirstLevCacheSize;
	private long totalBitmapSize;
	/**
	 * Byte budget of the strong map in units of 1024 bytes, compared with totalBitmapSize / 1024.
	 */
	private long MAXBITMAPSIZE;
	private float MAXBITMAPRATIO;

	private static final float DEFAULT_LOAD_FACTOR = 0.75f;

	protected ThumbnailCountLimitedDiskCacheLRU mThumbnailCountLimitedDiscCacheLRU;

	public ThumbnailCache(String cacheName, String dir, int memoryThreshold,
			int persistanceThreshold, boolean useInternalDisk) {
		MAXBITMAPSIZE = 4 * 1024;
		MAXBITMAPRATIO = 0.05f;
		int memorySize = DeviceUtils.getMaxHeapSize();
		// Example: a reported heap size of 256 gives 256 * 1024 * 0.05 = 13107.2, stored as 13107.
		MAXBITMAPSIZE = (long) (memorySize * 1024 * MAXBITMAPRATIO);

		// Access order is on, so each get moves an entry to the end and the eldest is the least
		// recently used.
		mBitmapLinkedHashMap = new LinkedHashMap<String, Bitmap>(
				memoryThreshold, DEFAULT_LOAD_FACTOR, true) {
			private static final long serialVersionUID = 7L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				// LinkedHashMap calls this after each put. Over budget, the eldest is discarded
				// and its rowBytes * height is subtracted; a 100 by 100 ARGB_8888 bitmap has 400
				// row bytes, so 40000. Each put removes at most one entry.
				if (totalBitmapSize / 1024 > MAXBITMAPSIZE) {
					int bytes = 0;
					long length = 0;
					if (eldest != null && eldest.getValue() != null) {
						bytes = eldest.getValue().getRowBytes();
						length = eldest.getValue().getHeight() * bytes;
						totalBitmapSize -= length;
						mFirstLevCacheSize -= length;
					}
					return true;
				} else if (size() > mMemoryThreshold) {
					ThumbnailBitmapSoftRef bitmapRef = new ThumbnailBitmapSoftRef(
							eldest.getKey(), eldest.getValue(),
							mBitmapReferenceQueue);
					synchronized (mBitmapSoftReferenceLinkedHashMap) {
						mBitmapSoftReferenceLinkedHashMap.put(eldest.getKey(),
								bitmapRef);
					}

					if (Global.ASSISTANT_DEBUG) {
						Log.d("GodFather",
								"ThumbnailCache mBitmapLinkedHashMap removeEldestEntry key is "
										+ eldest.getKey()
										+ " add to mBitmapSoftReferenceLinkedHashMap");
					}

					return true;
				}

				return false;
			}
		};

		mBitmapSoftReferenceLinkedHashMap = new LinkedHashMap<String, ThumbnailBitmapSoftRef>(
				memoryThreshold * 2, DEFAULT_LOAD_FACTOR, true) {
			private static final long serialVersionUID = 8L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, ThumbnailBitmapSoftRef> eldest) {
				// Evicts the least recently used soft entry once the count exceeds the same
				// threshold as the strong map.
				if (size() > mMemoryThreshold)
					return true;

				return false;
			}
		};

		mBitmapReferenceQueue = new ReferenceQueue<Bitmap>();

		// Set after the maps exist; the maps read this field only in removeEldestEntry, which runs
		// on later puts.
		mMemoryThreshold = memoryThreshold;
		mPersistanceThreshold = persistanceThreshold;
		mUseInternalDisk = useInternalDisk;
		mCacheName = cacheName;

		// Only one directory field is set, and getCacheDir and getCachePath choose it by
		// mUseInternalDisk.
		if (mUseInternalDisk)
			mInternalDiskCacheDirectory = FileUtil.getPath(FileUtil
					.getInternalCachePath() + "ThumbnailCache"
					+ File.separator + dir, true);
		else
			mDiskCacheDirectory = FileUtil.getPath(FileUtil.getCommonRootDir()
					+ File.separator + "ThumbnailCache" + File.separator + dir,
					true);
	}

	public Bitmap getThumbnail(String key) {
		Bitmap bitmap = null;

		if (key != null) {
			// Lookups must turn the key into a path the same way putThumbnail does, since both
			// maps use the path.
			String dest = getCachePath(key);

			if (Global.ASSISTANT_DEBUG) {
				Log.d("GodFather", "ThumbnailCache getThumbnail key is " + key
						+ " dest is " + dest);
			}

			try {
				if (mBitmapLinkedHashMap != null) {
					synchronized (mBitmapLinkedHashMap) {
						bitmap = mBitmapLinkedHashMap.get(dest);

						if (Global.ASSISTANT_DEBUG) {
							Log.d("GodFather",
									"ThumbnailCache getThumbnail key is "
											+ key
											+ " dest is "
											+ dest
											+ " by mBitmapLinkedHashMap "
											+ (bitmap == null ? "missing"
													: "get it"));
						}
					}
				}

				// On a strong miss, a soft entry whose bitmap was already collected is removed and
				// the result stays null.
				if (bitmap == null) {
					synchronized (mBitmapSoftReferenceLinkedHashMap) {
						if (mBitmapSoftReferenceLinkedHashMap
								.containsKey(dest)) {

							ThumbnailBitmapSoftRef bitmapRef = mBitmapSoftReferenceLinkedHashMap
									.get(dest);
							bitmap = bitmapRef.get();

							if (bitmap == null) {
								if (Global.ASSISTANT_DEBUG) {
									Log.d("GodFather",
											"ThumbnailCache getThumbnail key is "
													+ key
													+ " dest is "
													+ dest
													+ " by mBitmapSoftReferenceLinkedHashMap Bitmap already released.");
								}

								mBitmapSoftReferenceLinkedHashMap
										.remove(dest);
							} else {
								if (Global.ASSISTANT_DEBUG) {
									Log.d("GodFather",
											"ThumbnailCache getThumbnail key is "
													+ key
													+ " dest is "
													+ dest
													+ " by mBitmapSoftReferenceLinkedHashMap Bitmap get it");
								}
							}
						} else {
							if (Global.ASSISTANT_DEBUG) {
								Log.d("GodFather",
										"ThumbnailCache getThumbnail key is "
												+ key
												+ " dest is "
												+ dest
												+ " by mBitmapSoftReferenceLinkedHashMap missing");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// On any hit the path is passed to the disk LRU's get, once doThumbnailCacheLimit
				// has created it.
				if (bitmap != null) {
					if (mThumbnailCountLimitedDiscCacheLRU != null) {
						// Use Level 3 Image.
						mThumbnailCountLimitedDiscCacheLRU.get(dest);
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * A null bitmap or an already present path is ignored, so the byte totals count each path
	 * once.
	 */
	public void putThumbnail(String key, Bitmap bitmap) {
		if (bitmap != null) {
			String dest = getCachePath(key);

			if (Global.ASSISTANT_DEBUG) {
				Log.d("GodFather", "ThumbnailCache putThumbnail key is " + key
						+ " dest is " + dest);
			}

			if (mThumbnailCountLimitedDiscCacheLRU != null) {
				mThumbnailCountLimitedDiscCacheLRU.get(dest);
			}

			try {
				// Drops collected soft entries first, taking and releasing the soft lock before
				// the strong lock is taken.
				cleanReferenceQueue();

				if (mBitmapLinkedHashMap != null) {
					synchronized (mBitmapLinkedHashMap) {
						if (!mBitmapLinkedHashMap.containsKey(dest)) {
							// This put may run removeEldestEntry before the sizes below are added.
							mBitmapLinkedHashMap.put(dest, bitmap);

							if (Global.ASSISTANT_DEBUG) {
								Log.d("GodFather",
										"ThumbnailCache putThumbnail key is "
												+ key + " dest is " + dest
												+ " add to mBitmapLinkedHashMap");
							}
							totalBitmapSize += (bitmap.getRowBytes() * bitmap
									.getHeight());
							mFirstLevCacheSize += (bitmap.getRowBytes() * bitmap
									.getHeight());
						}
					}
				} else {
					synchronized (mBitmapSoftReferenceLinkedHashMap) {
						if (!mBitmapSoftReferenceLinkedHashMap
								.containsKey(dest)) {
							ThumbnailBitmapSoftRef bitmapRef = new ThumbnailBitmapSoftRef(
									dest, bitmap, mBitmapReferenceQueue);
							mBitmapSoftReferenceLinkedHashMap
									.put(dest, bitmapRef);

							if (Global.ASSISTANT_DEBUG) {
								Log.d("GodFather",
										"ThumbnailCache putThumbnail key is "
												+ key
												+ " dest is "
												+ dest
												+ " add to mBitmapSoftReferenceLinkedHashMap");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void cleanReferenceQueue() {
		synchronized (mBitmapSoftReferenceLinkedHashMap) {
			Reference<? extends Bitmap> releaseBitmap = null;

			while ((releaseBitmap = mBitmapReferenceQueue.poll()) != null) {
				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather",
							"ThumbnailCache cleanReferenceQueue uri is "
									+ ((ThumbnailBitmapSoftRef) releaseBitmap).mURI
									+ " remove from mBitmapSoftReferenceLinkedHashMap");
				}

				mBitmapSoftReferenceLinkedHashMap
						.remove(((ThumbnailBitmapSoftRef) releaseBitmap).mURI);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void clearThumbnailCache() {
		// Locks strong map before soft map, the order put uses, and subtracts this instance's
		// bytes from the shared total.
		synchronized (mBitmapLinkedHashMap) {
			synchronized (mBitmapSoftReferenceLinkedHashMap) {
				mBitmapLinkedHashMap.clear();
				mBitmapSoftReferenceLinkedHashMap.clear();
				mFirstLevCacheSize -= totalBitmapSize;
				totalBitmapSize = 0;
				MAXBITMAPRATIO -= 0.0002;
			}
		}
	}

	/**
	 * Outside 0 to 1 nothing happens; otherwise the soft map is emptied and the least recently
	 * used fraction of the strong map is removed, so 10 entries with f = 0.35 gives num 3.
	 */
	public void clearPercentCache(float f) {
		if (f > 1 || f < 0) {
			return;
		}

		synchronized (mBitmapSoftReferenceLinkedHashMap) {
			mBitmapSoftReferenceLinkedHashMap.clear();
		}

		synchronized (mBitmapLinkedHashMap) {
			int num = (int) (mBitmapLinkedHashMap.size() * f);
			Set<String> set = mBitmapLinkedHashMap.keySet();
			Iterator<String> it = set.iterator();
			// num counts down only while entries remain, because hasNext is checked first.
			while (it.hasNext() && num-- > 0) {
				it.next();
				it.remove();
			}
		}
	}

	/**
	 * Decodes the bytes stored under url into a new instance of the class whose fully qualified
	 * name is url itself. Returns null when no file is read or the class cannot be created; if
	 * readFrom throws after creation, the partly filled instance is returned.
	 */
	public JceStruct getJceListInfo(String url) {
		JceStruct jceListInfo = null;
		byte[] buff = readDataForKey(url);
		if (buff != null) {
			JceInputStream jis = new JceInputStream(buff);
			jis.setServerEncoding(mServerEncoding);

			try {
				jceListInfo = (JceStruct) Class.forName(url).newInstance();
				jceListInfo.readFrom(jis);

				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather", "ThumbnailCache getJceListInfo url is "
							+ url + " jceListInfo.readFrom successful.");
				}
			} catch (Exception ex) {
				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather", "ThumbnailCache getJceListInfo url is "
							+ url + " jceListInfo.readFrom failure.");
				}

				ex.printStackTrace();
			}
		} else {
			if (Global.ASSISTANT_DEBUG) {
				Log.e("GodFather", "ThumbnailCache getJceListInfo url is "
						+ url + " readDataForKey failure.");
			}
		}

		return jceListInfo;
	}

	/**
	 * Serializes with the encoding getJceListInfo reads with; false when persistence is off or the
	 * write fails.
	 */
	public boolean putJceListInfo(String url, JceStruct jceListInfo) {
		boolean result = false;
		JceOutputStream jos = new JceOutputStream();
		jos.setServerEncoding(mServerEncoding);
		jceListInfo.writeTo(jos);

		byte[] data = jos.toByteArray();

		if (Global.ASSISTANT_DEBUG) {
			Log.d("GodFather", "ThumbnailCache putJceListInfo url is " + url);
		}

		result = writeFileForKey(url, data);
		return result;
	}

	/**
	 * Nothing happens unless mPersistanceThreshold is positive. The first call builds the disk LRU
	 * over the cache directory, and later calls ask it to reload its data.
	 */
	public void doThumbnailCacheLimit() {
		if (mPersistanceThreshold > 0) {
			if (mThumbnailCountLimitedDiscCacheLRU == null) {
				File dir = new File(
						(mUseInternalDisk ? mInternalDiskCacheDirectory
								: mDiskCacheDirectory));

				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather",
							"ThumbnailCache doThumbnailCacheLimit do ThumbnailCountLimitedDiskCacheLRU for "
									+ dir.getPath());
				}

				mThumbnailCountLimitedDiscCacheLRU = new ThumbnailCountLimitedDiskCacheLRU(
						dir, mPersistanceThreshold);
			} else {
				mThumbnailCountLimitedDiscCacheLRU.reloadLRUData();
				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather",
							"ThumbnailCache doThumbnailCacheLimit do ThumbnailCountLimitedDiskCacheLRU.reload for "
									+ (mUseInternalDisk ? mInternalDiskCacheDirectory
											: mDiskCacheDirectory));
				}
			}
		}
	}

	/**
	 * No effect before doThumbnailCacheLimit has created the disk LRU.
	 */
	public void doThumbnailCacheLimitDataPersistance() {
		if (mThumbnailCountLimitedDiscCacheLRU != null) {
			mThumbnailCountLimitedDiscCacheLRU.lastUsageDataPersistance();
		}
	}

	public String getCacheDir() {
		return (mUseInternalDisk ? mInternalDiskCacheDirectory
				: mDiskCacheDirectory);
	}

	/**
	 * Directory plus MD5.toMD5 of the key, so equal keys give the same path; a null key throws on
	 * toString.
	 */
	public String getCachePath(String key) {
		String path = null;

		if (mUseInternalDisk)
			path = mInternalDiskCacheDirectory + File.separator
					+ getFileNameForKey(key.toString());
		else
			path = mDiskCacheDirectory + File.separator
					+ getFileNameForKey(key.toString());

		if (Global.ASSISTANT_DEBUG) {
			Log.d("GodFather", "ThumbnailCache getCachePath path is " + path);
		}

		return path;
	}

	public static String getFileNameForKey(String key) {
		String filename = null;
		filename = MD5.toMD5(key);
		return filename;
	}

	public String getDiskCacheDirectory() {
		return mDiskCacheDirectory;
	}

	public String getInternalDiskCacheDirectory() {
		return mInternalDiskCacheDirectory;
	}

	/**
	 * Returns 0 when persistence is off; otherwise whatever FileUtil.getFileSize reports.
	 */
	public long getFileSizeForKey(String key) {
		long fileSize = 0;

		if (mPersistanceThreshold > 0) {
			String path = getCachePath(key);

			synchronized (mLock) {
				fileSize = FileUtil.getFileSize(path);
			}

			if (Global.ASSISTANT_DEBUG) {
				Log.d("GodFather",
						"ThumbnailCache getFileSizeForKey key is " + key
								+ " path is " + path + " fileSize is "
								+ fileSize);
			}
		}

		return fileSize;
	}

	/**
	 * Null when persistence is off or the file cannot be read; reading under mLock keeps it from
	 * overlapping a write or delete in this instance.
	 */
	public byte[] readDataForKey(String key) {
		byte[] data = null;

		if (mPersistanceThreshold > 0) {
			String path = getCachePath(key);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			synchronized (mLock) {
				if (baos != null && FileUtil.readFile(path, baos)) {
					data = baos.toByteArray();

					if (Global.ASSISTANT_DEBUG) {
						Log.d("GodFather",
								"ThumbnailCache readeDataForPath is "
										+ path
										+ (data != null ? " successful."
												: " failure."));
					}
				}

				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	/**
	 * Like readDataForKey, but takes a full path and ignores mPersistanceThreshold.
	 */
	public byte[] readeDataForPath(String path) {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		synchronized (mLock) {
			if (baos != null && FileUtil.readFile(path, baos)) {
				data = baos.toByteArray();

				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather",
							"ThumbnailCache readeDataForPath is "
									+ path
									+ (data != null ? " successful." : " failure."));
				}
			}

			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	public boolean writeFileForKey(String key, byte[] data) {
		boolean ret = false;

		if (mPersistanceThreshold > 0) {
			String path = getCachePath(key);

			// Low free space is only logged; the write below still runs.
			if (FileUtil.freeSpaceOnSd() < PERSISTANCE_FREESPACE_THRESHOLD) {
				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather", "ThumbnailCache writeFileForkey key is "
							+ key + " path is " + path + " SD Low Space : "
							+ FileUtil.freeSpaceOnSd());
				}
			}

			// Null data writes nothing and returns false.
			if (data != null) {
				synchronized (mLock) {
					ret = FileUtil.write2File(data, path);

					if (Global.ASSISTANT_DEBUG) {
						Log.d("GodFather",
								"ThumbnailCache writeFileForkey key is " + key
										+ " path is " + path
										+ (ret ? " successful." : " failure."));
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Returns false when persistence is off or the delete fails.
	 */
	public boolean deleteFileForKey(String key) {
		boolean ret = false;

		if (mPersistanceThreshold > 0) {
			String path = getCachePath(key);

			synchronized (mLock) {
				ret = FileUtil.deleteFile(path);

				if (Global.ASSISTANT_DEBUG) {
					Log.d("GodFather",
							"ThumbnailCache deleteFileForkey key is " + key
									+ " path is " + path
									+ (ret ? " successful." : " failure."));
				}
			}
		}

		return ret;
	}

	/**
	 * Strong-map bytes of all instances, changed by put, byte-budget eviction and
	 * clearThumbnailCache.
	 */
	public static long getFirstLevCacheSize() {
		return mFirstLevCacheSize;
	}
}

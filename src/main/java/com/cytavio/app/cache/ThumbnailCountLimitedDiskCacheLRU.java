/*
 * Keeps a count-limited LRU record of the files in one cache directory. Each path maps to a
 * last-use time in a synchronized map and also sits in a list ordered from most to least recent.
 * Construction or reloadLRUData clears this state, reads the ".dirinfo" dictionary, adds directory
 * files the dictionary lacks, re-sorts, deletes the older half once the limit is reached, then
 * writes the dictionary back. get moves a path to the head, and clear deletes the files. The map's
 * own monitor guards the map, the list, the size counter and the loaded flag together.
 */
package com.cytavio.app.cache;

import android.util.Log;

import com.cytavio.app.Global;
import com.cytavio.app.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ThumbnailCountLimitedDiskCacheLRU
{
	public static final String TAG = "ThumbnailCountLimitedDiskCacheLRU";
	
	/**
	 * Upper bound on the list length; a merge that finds this many entries or more evicts the
	 * older half.
	 */
	private final int mSizeLimit;
	/**
	 * Running total of getSize over tracked files; with the default getSize of 1 this is a file
	 * count.
	 */
	private final AtomicLong mCacheSize;
	/**
	 * Path to last-use time in milliseconds; each compound update locks this map so the list stays
	 * in step with it.
	 */
	private Map<String, Long> mLastUsageDataMap = Collections.synchronizedMap(new HashMap<String, Long>());
	protected File mCacheDir;
	
	/**
	 * Paths ordered most recent first: index 0 is the newest and the last index is evicted first.
	 */
	private ArrayList<String> mLastUsageDataArrayList = new ArrayList<String>();
	
	/**
	 * False from reset until a merge finishes; while false, get and lastUsageDataPersistance only
	 * log and return.
	 */
	private boolean mLastUsageDataLoaded = false;

	/**
	 * Unit keys of the ".dirinfo" format, where each unit is written as a key int, a length int,
	 * then the payload.
	 */
	public static final int THUMBNAIL_DISKCACHE_LRU_FIELD_URI = 0;
	public static final int THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP = 1;
    /**
     * Snapshot of one entry, copied under the lock so the file can be written without holding it.
     */
    private final class LRUObject {
        public String url;
        public long time;
    }
	
	/**
	 * 引入文件最后更新时间信息，维持一个有序队列，用于LRU算法.加入到cache时（无论读取文件，还是放入文件），填充:
	 * 1、把file path放入队头
	 * 2、更新文件时间为当前
	 * 3、放入或者更新以file path为key的hashMap，更新其current时间
	 * 4、如果已存在，则先从队列中remove，再执行上述动作；如果不存在，则放入后执行上述动作
	 */
	
	public ThumbnailCountLimitedDiskCacheLRU(File cacheDir, int sizeLimit)
	{
		// The constructor ends by reloading, so the directory is scanned and possibly trimmed
		// before the object is returned.
		mCacheDir = cacheDir;
		mSizeLimit = sizeLimit;
		mCacheSize = new AtomicLong();
		
		reloadLRUData();
	}
	
	/**
	 * Order matters: the dictionary seeds the map with stored times first, and the scan adds only
	 * paths not yet in the map, so stored times win over file modification times.
	 */
	public void reloadLRUData() {
		reset();
		
		//doLoadLastUsageData加载重建LRU进行数据结构所需要的信息
		doLoadLastUsageData();
		doScanDirAndMergeLastUsageData();
		
	}
	
	/**
	 * scanDirFillLastUsageData扫描cache目录，读取有效缓存文件，并和字典文件进行merge，注意字典文件中的信息不一定是正确的，比如文件已经不存在，所以need check
	 * @return boolean 返回false表示从目录读取没有新增文件
	 */
	private boolean scanDirFillLastUsageData()
	{
		// Returns true only when the directory holds a file the map lacks, which tells the caller
		// to rebuild the list; a null listing leaves the size untouched and returns false.
		boolean isDirDirty = false;
		long size = 0;
		
		File[] cachedFiles = mCacheDir.listFiles();
		if (cachedFiles != null)
		{
			for (File cachedFile : cachedFiles)
			{
				// ".nomedia" entries are neither counted nor tracked.
				if (cachedFile.getPath().endsWith(".nomedia")) {
				} else {
					size += getSize(cachedFile.getPath());
					if (mLastUsageDataMap.get(cachedFile.getPath()) == null) {
						// A new file enters with its modification time as its last use, so it
						// sorts among the stored entries by when it was written.
						mLastUsageDataMap.put(cachedFile.getPath(), cachedFile.lastModified());
						
						isDirDirty = true;
						if (Global.ASSISTANT_DEBUG){
							Log.d("GodFather",TAG+" do scanDirFillLastUsageData have new file add "+cachedFile.getPath()+" lastModified is "+cachedFile.lastModified()+" to mLastUsageDataMap.size is "+mLastUsageDataMap.size());
						}
					}
				}
			}
			// The directory count replaces the count set by the dictionary load, because it covers
			// both surviving dictionary files and new ones.
			mCacheSize.set(size);

			if (Global.ASSISTANT_DEBUG){
				Log.d("GodFather",TAG+" do scanDirFillLastUsageData mCacheSize is "+mCacheSize.get());
			}
		}
		
		return isDirDirty;
	}
	/**
	 * doLoadLastUsageData 将记录在文件中的缓存数据加载到hashMap，为后续操作服务
	 * 只加载仍然存在的文件，在scandir的时候再补充字典中没有的文件
	 */
	private boolean doLoadLastUsageData()
	{
		// Reads an int record count, then two units per record; a missing file, bad key,
		// non-positive length or short read sets bsucc to false and stops. Entries added before
		// the failure stay in the map and list, but mCacheSize is set only when the whole read
		// succeeds.
		boolean bsucc = true;
		String lastUsageFileName = mCacheDir + "/.dirinfo";
		long sizeOfDir = 0;

		DataInputStream in = null;
		try {
			int recordNum = 0;
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(
					lastUsageFileName)));

			recordNum = in.readInt();
			if (Global.ASSISTANT_DEBUG){
				Log.d("GodFather",TAG+" do lastUsageLoad for "+mCacheDir+" recordNum is "+recordNum);
			}

			String unitUri = null;
			long unitTimeStamp = 0;

			while (recordNum != 0 && bsucc)
			{
				// Each record has exactly two units, read in whatever order they appear.
				int unitId = 2;
				while (unitId != 0 && bsucc)
				{
					int unitKey = in.readInt();
					int unitLen = in.readInt();

					// Every unit must declare a positive length; for a timestamp the value is
					// otherwise ignored and a long is read.
					if (unitLen <= 0)
					{
						if (Global.ASSISTANT_DEBUG){
							Log.d("GodFather",TAG+" do lastUsageLoad for "+mCacheDir+" have problem when recordNum is "+recordNum+" unitKey is "+unitKey+" invalid unitLen is "+unitLen);
						}
						bsucc = false;
						break;
					}

					switch(unitKey)
					{
					case THUMBNAIL_DISKCACHE_LRU_FIELD_URI:
						byte[] unitValue = new byte[unitLen];
						// read may return fewer bytes than requested, and a short read is treated
						// as corruption.
						int unitLenByRead = in.read(unitValue);
						if (unitLen != unitLenByRead)
						{
							if (Global.ASSISTANT_DEBUG){
								Log.d("GodFather",TAG+" do lastUsageLoad for "+mCacheDir+" have problem when recordNum is "+recordNum+" unitKey is "+unitKey+" unitLen is "+unitLen+" mismatch unitLenByRead"+unitLenByRead);
							}
							bsucc = false;
							break;
						}
						// Decodes with the platform default charset, the same one getBytes uses on
						// the write side.
						unitUri = new String(unitValue);
						break;
					case THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP:
						unitTimeStamp = in.readLong();
						break;
					default:
						if (Global.ASSISTANT_DEBUG){
							Log.d("GodFather",TAG+" do lastUsageLoad for "+mCacheDir+" have problem when recordNum is "+recordNum+" invalid unitKey is "+unitKey);
						}
						bsucc = false;
						break;
					}

					unitId--;
				}
				// Keeps a record only when FileUtil.getFileLastModified returns nonzero for the
				// path. Appending preserves file order, which the merge replaces only if the scan
				// finds new files.
				if ((bsucc) && ( 0 != FileUtil.getFileLastModified(unitUri))) {
					synchronized (mLastUsageDataMap) {
						mLastUsageDataMap.put(unitUri, unitTimeStamp);
						mLastUsageDataArrayList.add(unitUri);
					}
					sizeOfDir += getSize(unitUri);

			        if (Global.ASSISTANT_DEBUG){
			        	synchronized(mLastUsageDataMap){
			        		Log.d("GodFather",TAG+" do lastUsageLoad add "+unitUri+" last access timestamp is "+unitTimeStamp+" to mLastUsageDataMap.size is "+mLastUsageDataMap.size());
			        	}
			        }
				}

				recordNum--;
			}
			
		} catch (Exception e) {
			bsucc = false;
			if (Global.ASSISTANT_DEBUG){
				e.printStackTrace();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					if (Global.ASSISTANT_DEBUG){
						ex.printStackTrace();
					}
				}
			}
		}
		
		if (bsucc) {

			synchronized(mLastUsageDataMap) {
				mCacheSize.set(sizeOfDir);
			}

			if (Global.ASSISTANT_DEBUG){
				Log.d("GodFather",TAG+" do lastUsageLoad mCacheSize is "+mCacheSize.get());
			}
		}

		return bsucc;
	}
	
	
	/**
	 * 当get cache里面的文件时，需要将最后使用时间更新为当前时间
	 */
	public void get(String key)
	{
		// Moves the path to the head with the current time. A path not yet in the map is added
		// rather than ignored, so the list can grow past mSizeLimit until the next reload trims
		// it.
		long lastmodified = System.currentTimeMillis();

		if (mLastUsageDataLoaded) {
			synchronized(mLastUsageDataMap)
			{
				if (mLastUsageDataMap.get(key) != null) {

					if (Global.ASSISTANT_DEBUG){
						Log.d("GodFather",TAG+" do get for "+mCacheDir+" remove uri "+key+" lastmodified is "+mLastUsageDataMap.get(key));
					}

					//update
					mLastUsageDataMap.remove(key);
					// remove(Object) scans linearly and drops the first equal path, so the path
					// appears only once after the re-insert below.
					mLastUsageDataArrayList.remove(key);
				}
				mLastUsageDataArrayList.add(0, key);
				mLastUsageDataMap.put(key, lastmodified);

				if (Global.ASSISTANT_DEBUG){
					Log.d("GodFather",TAG+" do get for "+mCacheDir+" set uri "+key+" lastmodified to "+lastmodified);
				}
			}

		} else {
        	if (Global.ASSISTANT_DEBUG)
    			Log.d("GodFather",TAG+" do get for "+mCacheDir+" uri "+key+" for "+mCacheDir+" LRU not ready");
		}
		
		return;
	}

	/**
	 * reset runs first, so get and persistence do nothing until reloadLRUData runs again; the
	 * listing deletes every entry, including ".dirinfo".
	 */
	public void clear()
	{
		reset();

		synchronized(mLastUsageDataMap)
		{
			File[] files = mCacheDir.listFiles();
			if (files != null)
			{
				for (File f : files)
				{
					f.delete();
				}
			}
		}
	}

	/**
	 * Leaves the object not ready; a scan and merge must run before the LRU is used again.
	 */
	private void reset() {
		synchronized(mLastUsageDataMap)
		{
			mLastUsageDataMap.clear();
			mLastUsageDataArrayList.clear();
			mCacheSize.set(0);
			mLastUsageDataLoaded = false;
		}
		
	}
	
	/**
	 * Weight of one file toward mCacheSize; returning 1 makes the size a file count unless a
	 * subclass overrides it.
	 */
	protected int getSize(String uri)
	{
		return 1;
	}
	
	
	private class fileInfo implements Comparable<fileInfo> {
    	public String mFileUri = null;
    	public Long	  mLastModified = 0L;
    	
    	public fileInfo(String fileUri, Long lastModified) {
    		mFileUri = fileUri;
    		mLastModified = lastModified;
    	}
    	
    	public int compareTo(fileInfo other) {
    		// The negated comparison sorts newest first: times 300, 100 and 200 sort to 300, 200,
    		// 100, matching the list's head-is-newest order.
    		return -mLastModified.compareTo(other.mLastModified);
    	}
    }
    
	/**
	 * doScanDirAndMergeLastUsageData重要的是将目录内所有文件扫描一遍，同时合并list及hashmap，实现内存LRU的的目的
	 */
	private void doScanDirAndMergeLastUsageData()
	{
		// The merge runs wholly under the map lock, and the list is rebuilt from the map only when
		// the scan found new files.
		SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized(mLastUsageDataMap)
		{
			if (scanDirFillLastUsageData())
			{
				
				//用于列表排序用
				ArrayList<fileInfo> fileInfoList = new ArrayList<fileInfo>();
				
				Set<String> keySets = mLastUsageDataMap.keySet();
				Iterator<String> it = keySets.iterator();
				while (it.hasNext())
				{
					String cachedFilePath = it.next();
					long lastModified = mLastUsageDataMap.get(cachedFilePath);
					
					fileInfo fi = new fileInfo(cachedFilePath, lastModified);
					fileInfoList.add(fi);
					
			        if (Global.ASSISTANT_DEBUG){
			        	Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData for "+mCacheDir+" file is "+cachedFilePath+" lastModified is "+lastModified + " date is " + dspFmt.format(lastModified));
			        }
				}

				mLastUsageDataArrayList.clear();
				
				Collections.sort(fileInfoList);
				
				
    			if (Global.ASSISTANT_DEBUG) {
    				Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData for "+mCacheDir+" do Collections.sort (fileInfoList) size is "+fileInfoList.size());
    			}
				
				Iterator<fileInfo> it_info = fileInfoList.iterator();
				
				while(it_info.hasNext()){
					fileInfo fileInfoRec = (it_info.next());
					if (Global.ASSISTANT_DEBUG) {
							Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData for "+mCacheDir+" after orded file is "+fileInfoRec.mFileUri+" lastModified is "+fileInfoRec.mLastModified + " date is " + dspFmt.format(fileInfoRec.mLastModified));
					}
					mLastUsageDataArrayList.add(fileInfoRec.mFileUri);
				}
	
				fileInfoList.clear();
			}
			
	        if (Global.ASSISTANT_DEBUG){
				Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData for "+mCacheDir+" mLastUsageDataArrayList.size is "+mLastUsageDataArrayList.size()+" mSizeLimit is "+mSizeLimit);
			}
	        
			//merge完之后，需要depurate目录一次，防止超过缓存上限，达到上限时从队尾淘汰一半
			if (mSizeLimit <= mLastUsageDataArrayList.size()) 
			{
				// Evicts half the list from the tail and never touches index 0. Example: limit 10
				// with 12 entries gives cleanNum 6, so indices 11 down to 6 are deleted and 6
				// remain; with 1 entry cleanNum is 0 and nothing is removed.
				int cleanNum = mLastUsageDataArrayList.size() / 2;
				for (int i = mLastUsageDataArrayList.size()-1; i > 0; i--)
				{
					if (cleanNum-- <= 0)
						break;
					
			        if (Global.ASSISTANT_DEBUG){
			        	Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData for "+mCacheDir+" delete file is "+mLastUsageDataArrayList.get(i)+" lastModified is "+ mLastUsageDataMap.get(mLastUsageDataArrayList.get(i))
			        			+" date is "+dspFmt.format(mLastUsageDataMap.get(mLastUsageDataArrayList.get(i))));
			        }
			        
					FileUtil.deleteFile(mLastUsageDataArrayList.get(i));
					mLastUsageDataMap.remove(mLastUsageDataArrayList.get(i));
					// Each step looks the path up by list index, so removing it from the list has
					// to come last.
					mCacheSize.set(mCacheSize.get() - getSize(mLastUsageDataArrayList.get(i)));
			        
			        if (Global.ASSISTANT_DEBUG){
			        	Log.d("GodFather",TAG+" doScanDirAndMergeLastUsageData after remove file "+mLastUsageDataArrayList.get(i)+" mCacheSize is "+mCacheSize.get());
			        }
					
					
					mLastUsageDataArrayList.remove(i);
				}
				
			}
			// Setting the flag here lets the persistence call below write.
			mLastUsageDataLoaded = true;
		}

		// Runs outside the lock and re-locks only to snapshot the entries.
		lastUsageDataPersistance();
  	
	}

	/**
	 * 此函数为数据持久化，由scanDirAndMergeLastUsageData进行merge之后进行数据更新
	 */
	public void lastUsageDataPersistance() {
		
		// Writes the dictionary to ".dirinfo_bak"; if no exception occurred, it deletes ".dirinfo"
		// and renames the backup onto it.
		DataOutputStream out = null;
		boolean bsucc = true;
		String lastUsageFileName = mCacheDir + "/.dirinfo";
		String lastUsageFileNameBak = mCacheDir + "/.dirinfo_bak";
		
		if (mLastUsageDataLoaded) {
			//检查是否有数据，如果为空，则直接返回
			synchronized(mLastUsageDataMap) {
				
				// An empty map means nothing to save, and any existing file is left as it is.
				int length = mLastUsageDataMap.size();
				
				if (length == 0) {
					//没有数据需要持久化，目录可能被清理
					if (Global.ASSISTANT_DEBUG){
						Log.d("GodFather",TAG+" lastUsageDataPersistance for "+mCacheDir+" have no file");
					}

					return;
				}
			}
		} else {
			if (Global.ASSISTANT_DEBUG){
				Log.d("GodFather",TAG+" lastUsageDataPersistance for "+mCacheDir+" LRU not ready");
			}

			return;
		}
		
		ArrayList<LRUObject> objs = new ArrayList<LRUObject>();
		int size = 0 ;
		int arraySize = 0 ;
		
		synchronized (mLastUsageDataMap) {
			
			size = mLastUsageDataMap.size();
			arraySize = mLastUsageDataArrayList.size();
			
			// A path in the list that is missing from the map gets a null placeholder and is
			// skipped when writing.
			for (int i = 0; i < arraySize; i++) {
				
				if (mLastUsageDataMap.get(mLastUsageDataArrayList.get(i)) != null) {
					LRUObject obj = new LRUObject();
					String uri = mLastUsageDataArrayList.get(i);
					obj.url = uri;
					long timestamp = mLastUsageDataMap.get(uri);
					obj.time = timestamp;
					if (Global.ASSISTANT_DEBUG){
						Log.d("GodFather",TAG+" lastUsageDataPersistance for "+mCacheDir+" write to "+lastUsageFileNameBak+" uri is "+uri+" timestamp is "+timestamp);

					}
						
						
					 objs.add(obj);
				} else {
					objs.add(null);
				}
				
			}
			
		}
		
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(lastUsageFileNameBak)));
			// The loader reads this header as the number of records that follow.
			out.writeInt(size);

			for (int i = 0; i < arraySize; i++) {
				LRUObject obj = objs.get(i);
				if (obj != null) {
					out.writeInt(THUMBNAIL_DISKCACHE_LRU_FIELD_URI);   // key
					// The length written is the string's char count, followed by the bytes from
					// getBytes.
					out.writeInt(obj.url.length());   
					out.write(obj.url.getBytes());   
					out.writeInt(THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP);   // key
					// The loader only checks that this length is positive, then reads a long.
					out.writeInt(64);
					out.writeLong(obj.time);
				}
			}
		} catch (Exception e) {
			bsucc = false;
			if (Global.ASSISTANT_DEBUG){
				e.printStackTrace();
			}
		} finally {
			
			if (bsucc) {
				FileUtil.deleteFile(lastUsageFileName);
				File fileFrom = new File(lastUsageFileNameBak);
				File fileTo = new File(lastUsageFileName);
				fileFrom.renameTo(fileTo);
				if (Global.ASSISTANT_DEBUG){
					Log.d("GodFather",TAG+" lastUsageDataPersistance for "+mCacheDir+" rename "+lastUsageFileNameBak+" to "+lastUsageFileName);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					if (Global.ASSISTANT_DEBUG){
						ex.printStackTrace();
					}
				}
			}
		}

	}
}

/*
 * Describes a download of an update package into the root of external storage, with a fresh
 * request id and a file name built from a fixed prefix, the version name and ".apk".
 */
package com.cytavio.data.struct;

import android.os.Environment;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XDownloadRequest;

public class APKDownloadRequest extends XDownloadRequest {
	private String APK_FILE_NAME = "xin_update_v";
	private String APK_SUFFIX_NAME = ".apk";
	private String APK_DOWNLOAD_FOLDER = Environment.getExternalStorageDirectory().getPath();

	public APKDownloadRequest(String downloadUrl,String versionName) {
		super();
		this.downloadUrl = downloadUrl;
		this.requestID = CommonUtil.getUniqueId();
		this.isRange = false;
		this.isDeleteOld = false;
		// For version name "2.1" this gives xin_update_v2.1.apk.
		this.fileName = APK_FILE_NAME + versionName + APK_SUFFIX_NAME;
		this.fileFolder = APK_DOWNLOAD_FOLDER;
	}
}

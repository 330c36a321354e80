/*
 * Describes the download of the splash picture into the picture folder as splash.jpg. SPLASH_PATH
 * gives other code the full path without building a request.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.data.XDownloadRequest;

import java.io.File;

public class SplashDownloadRequest extends XDownloadRequest {
    private static final String SPLASH_NAME = "splash.jpg";
    /**
     * Resolved once, when the class loads, so SPLASH_PATH and every request use the folder that
     * FileUtil.getPicDir() returned at that moment.
     */
    private static String PIC_DOWNLOAD_FOLDER =  FileUtil.getPicDir();

    public static final String SPLASH_PATH = PIC_DOWNLOAD_FOLDER + File.separator + SPLASH_NAME;

    public SplashDownloadRequest(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        this.requestID = CommonUtil.getUniqueId();
        // A whole-file download, not a ranged one, that replaces the existing splash file.
        this.isRange = false;
        this.isDeleteOld = true;
        this.fileName = SPLASH_NAME;
        this.fileFolder = PIC_DOWNLOAD_FOLDER;
    }


}

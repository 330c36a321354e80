/*
 * XRequest subclass whose requestID CallServer.addDownloadRequest uses as queue key, and whose
 * fields fill the download request.
 */
package com.cytavio.data;

/**
 * 下载请求，不走json。
 */
public class XDownloadRequest extends XRequest {
    public String downloadUrl;

    public String fileFolder;

    public String fileName;

    public boolean isRange; // 是否支持断点续传。

    public boolean isDeleteOld; // 是否删除旧文件。
}

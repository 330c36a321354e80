/*
 * Holds download progress counts and file path; code starts at 111 until it is set.
 */
package com.cytavio.data;

public class XDownloadResponse {

    public int code = 111; // download fail

    public int responseID;

    public int progress;

    public long downCount;

    public long totalCount;

    public String filePath;

}

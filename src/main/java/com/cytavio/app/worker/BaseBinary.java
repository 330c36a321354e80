/*
 * Wraps an in-memory byte array as a NoHttp upload body. One constructor reads a whole file into
 * memory through FileUtil, the other takes bytes and a name directly, and onWriteBinary writes the
 * array in one call. The cancel and finish methods do nothing, and their queries always return
 * false.
 */
package com.cytavio.app.worker;

import android.text.TextUtils;

import com.cytavio.app.utils.FileUtil;
import com.yolanda.nohttp.Binary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class BaseBinary implements Binary {

    /**
     * 文件名
     */
    private String fileName;
    // 文件数据
    private byte[] bytes;


    public BaseBinary(File file) {
        this.fileName = file.getName();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileUtil.readFile(file.getAbsolutePath(), baos);
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BaseBinary(byte[] data, String fileName) {
        this.fileName = fileName;
        this.bytes = data;
    }

    @Override
    public void cancel(boolean mayCancel) {

    }

    @Override
    public boolean isCanceled() {
        return false;
    }//取消

    @Override
    public void toggleCancel() {

    }

    @Override
    public void finish(boolean bool) {

    }

    @Override
    public boolean isFinished() {
        return false;
    }//完成

    @Override
    public void toggleFinish() {

    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getLength() {
        // Reports 0 when no data was given instead of failing.
        return bytes == null ? 0L : bytes.length;
    }

    @Override
    public String getMimeType() {
        // The MIME type comes from the name's extension; an unknown extension falls back to
        // application/octet-stream, and an empty name yields null.
        if (!TextUtils.isEmpty(fileName)) {
            String mimeType = com.yolanda.nohttp.tools.FileUtil.getMimeTypeByUrl(fileName);
            return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
        } else {
            return null;
        }
    }

    @Override
    public void onWriteBinary(OutputStream outputStream) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            // Write errors are only printed; the caller is not told.
            e.printStackTrace();
        }

    }
}

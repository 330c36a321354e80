/*
 * Uploads the liveness-check files found in a directory and reports their addresses, with the
 * check result, to AuthEngine.uploadLiveDetection. Every file whose name contains a dot is sent as
 * its own request until count exceeds 4. Each response appends the returned address, or an empty
 * string on failure, to vec, and check reports once vec holds count entries, passing the first
 * four. With no files the result is reported at once with null addresses; with fewer than four,
 * empty strings pad vec and count becomes 4.
 */
package com.cytavio.app.worker;

import com.cytavio.app.XLog;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.util.Vector;

public class LiveUploader implements XListener<String> {

    private Vector<String> vec = new Vector<>();
    /**
     * Number of entries vec must hold before reporting; it starts as the number of requests sent.
     */
    private volatile int count = 0;
    private float confidence;
    private String msg;
    private boolean bSuccess;


    public void uploadLiveData(String path, float confidence, String msg,boolean bSuccess) {
        this.msg = msg;
        this.confidence = confidence;
        this.bSuccess = bSuccess;

        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null && files.length >= 0) {
            for (int i = 0; i < files.length && count <= 4; i++) {
                if (files[i].getName().contains(".")) {
                    XLog.d("..." + files[i].getName());
                    CallServer.getRequestInstance().addUploadRequest_s(0, this, new FileBinary(files[i]));
                    count++;
                }
            }
        }
        if (count == 0) {
            AuthEngine.getInstance().uploadLiveDetection(bSuccess, confidence, msg, null, null, null, null);
        } else if (count < 4) {
            // 不足4个时用空串补齐
            for (int i = count; i < 4; i++) {
                vec.add("");
            }
            count = 4;
        }
    }

    @Override
    public void onSucceed(int what, XRequest xRequest, Request<String> result, Response<String> response) {
        XResponse res = XResponse.loadFromStr(response.get());
        if (res.code == 0) {
            vec.add(res.str_ret);
        } else {
            vec.add("");
        }
        check();
    }

    @Override
    public void onFailed(int what, XRequest xRequest, Request<String> result, int responseCode) {
        vec.add("");
        check();
    }

    private void check() {
        int size = vec.size();
        if (size >= count) {
            // Java evaluates the arguments left to right, so the four removals pass entries in the
            // order they were added, which follows response arrival rather than file order.
            AuthEngine.getInstance().uploadLiveDetection(bSuccess, confidence, msg,
                    vec.remove(0), vec.remove(0), vec.remove(0), vec.remove(0));
        }
    }


}

/*
 * Sends identity and selfie verification requests and acts on the replies. varifyID posts a JSON
 * body of name and ID number and reports through app events. The four-argument varifyImg builds
 * one listener for both image steps. With path_id set, the selfie is first compared against that
 * image under request code 123456; a pass starts the name and ID-number comparison (code 1234567)
 * on another thread through newVarify, reusing the listener. Every other outcome goes to
 * LiveUploader. The static IMG_VARIFY_VALUE is shared by all calls.
 */
package com.sensetime.stlivenesslibrary.net;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.worker.LiveUploader;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;

public class STVarify {
    public static final String OKAY="OK";
    /**
     * The confidence a reply must exceed. Each image request overwrites it when settings hold a
     * positive live_confidence, and the new value stays for later calls.
     */
    public static float IMG_VARIFY_VALUE =0.8f;//设置活体检测阈值


    public static final String ID_VERIFY_URL = "https://v1-auth-api.visioncloudapi.com/identity/selfie_idnumber_verification";//权威数据比对
    public static final String ID_POST_URL = "https://v1-auth-api.visioncloudapi.com/police/idnumber_verification";//权威数据比对



    public static final String LIVE_UPLOAD_URL = "https://v1-auth-api.visioncloudapi.com/resources/upload_liveness_data";

    //活体图片数据比对
    public static final String LIVE_PIC_URL = "https://v1-auth-api.visioncloudapi.com/identity/historical_selfie_verification";



    /**
     * Returns the generated request id; the outcome arrives only as event 10400 (validity true) or
     * 10401 with the error code. A successful reply with validity false, missing or not JSON
     * raises no event.
     */
    public static int varifyID(String name, String idno) {
        int id=CommonUtil.getUniqueId();
        byte[] body=getRequestBody(name,idno);
        XListener<String> listener=new XListener<String>() {
            @Override
            public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
                JSONObject json = JSONObject.parseObject(response.get());
                if (json!=null&&Boolean.TRUE.equals(json.getBoolean("validity"))) {
                    XApp.sendEvent(10400);
                }
            }

            @Override
            public void onFailed(int what, XRequest req, Request<String> request, int errorCode) {
                XApp.sendEvent(10401, errorCode);
            }
        };
        CallServer.getRequestInstance().addDataSpeRequest(ID_POST_URL, id, body, listener);
        return id;
    }


    /**
     * Sends nothing unless the directory lists at least two files; a missing directory gives null
     * from listFiles. Replies reach listenerNew under request code 123456.
     */
    public static void varifyImg(final String path, final String urlImg,XListener<String> listenerNew){
        File[] files= new File(path).listFiles();
        if(files!=null && files.length>1){
            XLog.d("files varify:"+files[0].getAbsolutePath());
            String url=urlImg;
            // With no image URL given, the stored "urlCardFront" setting is used, which may itself
            // be null.
            if(url==null){
                url=Settings.get().getString("urlCardFront",null);
            }

            if(AppSettingEngine.set!=null && AppSettingEngine.set.live_confidence>0){
                IMG_VARIFY_VALUE=AppSettingEngine.set.live_confidence;
            }

            // 首个文件无扩展名时改用第二个文件
            int param_pos=0;
            // For example, files ["a", "b.jpg"] send b.jpg, while ["a.jpg", "b"] send a.jpg.
            // listFiles has no guaranteed order, so which file counts as first depends on the file
            // system.
            if(!files[0].getName().contains(".")&&files.length>1) {
                param_pos=1;
            }

            // The same code 123456 is given to both formSPERequest and request. The shared
            // listener in the four-argument varifyImg tests it to tell this step from the identity
            // step.
            Request<String> requestLive= CallServer.getRequestInstance().formSPERequest(LIVE_PIC_URL,123456);
            requestLive.add("api_id", "YOUR_API_ID");
            requestLive.add("api_secret", "YOUR_API_SECRET");
            requestLive.add("historical_selfie_url",url);
            requestLive.add("selfie_file", new FileBinary(files[param_pos]));

            CallServer.getRequestInstance().request(123456,requestLive,listenerNew);
        }
    }

    /**
     * Identity step, run under request code 1234567. It uses the same two-file rule and the same
     * selfie choice as the card-front step.
     */
    private static void varifyImg(String path, String name, String idno, XListener<String> listener){
        File[] files= new File(path).listFiles();
        if(files!=null && files.length>1){
            XLog.d("files varify:"+files[0].getAbsolutePath());
            XLog.d(name+"."+idno);

            int param_pos=0;
            if(!files[0].getName().contains(".")&&files.length>1) {
                param_pos=1;
            }
            if(AppSettingEngine.set!=null && AppSettingEngine.set.live_confidence>0){
                IMG_VARIFY_VALUE=AppSettingEngine.set.live_confidence;
            }

            Request<String> request= CallServer.getRequestInstance().formSPERequest(ID_VERIFY_URL,1234567);
            request.add("name",name);
            request.add("id_number",idno);
            request.add("api_id", "YOUR_API_ID");
            request.add("api_secret", "YOUR_API_SECRET");
            request.add("selfie_file", new FileBinary(files[param_pos]));

            CallServer.getRequestInstance().request(1234567,request,listener);
        }
    }

    /**
     * A non-null path_id starts with the card-front comparison; null goes straight to the identity
     * comparison, whose result is uploaded whether it passes or fails.
     */
    public static void varifyImg(final String path, final String name, final String idno, final String path_id){
        XListener<String> listener=new XListener<String>() {
            @Override
            public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
                //假如使用图片比较则需要第一次图片正确后在与身份证进行比较
                XLog.d(what+ " varifyImg==" + response.get()+"."+ IMG_VARIFY_VALUE);
                JSONObject json = JSONObject.parseObject(response.get());
                // Strictly greater than the threshold passes; e.g. with 0.8, a confidence of 0.8
                // fails.
                boolean passed = json!=null&&json.getFloatValue("confidence")>IMG_VARIFY_VALUE;
                if (what == 123456 && passed) {
                    // A card-front match starts the identity step, reusing this same listener.
                    newVarify(path,name,idno,this);
                } else {
                    //随后为身份证判断，最后时活体比较
                    // The identity result (1234567), or a failed card-front match, is uploaded. A
                    // reply that does not parse as JSON is uploaded as failed with confidence 0.
                    LiveUploader liveUploader=new LiveUploader();
                    liveUploader.uploadLiveData(path,json!=null?json.getFloatValue("confidence"):0.0f,response.get(),passed);
                }
            }

            @Override
            public void onFailed(int what, XRequest req, Request<String> request, int errorCode) {
                XLog.d(what + " varifyImg"+name+":"+errorCode);
                // A transport failure in either step ends the chain. It uploads the error code as
                // text, with confidence 0 and passed false.
                LiveUploader liveUploader=new LiveUploader();
                liveUploader.uploadLiveData(path,0.0f,Integer.toString(errorCode),false);
            }
        };
        if(path_id!=null){
            varifyImg(path,path_id,listener);
        }else{
            varifyImg(path,name,idno,listener);
        }
    }

    /**
     * Runs the identity step on a separate thread after a 100 ms pause. An interruption is only
     * logged, and the request is still sent.
     */
    private static void newVarify(final String path, final String name, final String idno, final XListener<String> listenerNew) {
        TemporaryThreadManager.get().start(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                varifyImg(path,name,idno,listenerNew);
            }
        });
    }

    /**
     * Builds the JSON body that varifyID posts. The string is encoded with the platform default
     * charset.
     */
    public static byte[] getRequestBody(String name,String idno){
        JSONObject json=new JSONObject();
        json.put("id_number", idno);
        json.put("name", name);
        json.put("api_id", "YOUR_API_ID");
        json.put("api_secret", "YOUR_API_SECRET");
        return json.toJSONString().getBytes();
    }
}

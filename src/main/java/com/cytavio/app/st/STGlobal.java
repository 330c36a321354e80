/*
 * Keeps launch context for the whole process in private static fields, each reached through a
 * static getter and setter. Setters overwrite the field; getters return the last value set or the
 * start value: empty strings, 0, -100 and CALLER_OTHER.
 */
package com.cytavio.app.st;

public class STGlobal {
    public static final byte CALLER_DEFAULT = 0; /*默认调起*/
    public static final byte CALLER_LAUNCH = 1;  /*普通调起*/
    /**
     * Start value of appCaller, so getCaller returns 6 until setCaller runs, e.g. with
     * CALLER_PUSH_MSG (7).
     */
    public static final byte CALLER_OTHER = 6;  /*未知调起::Launch*/
    public static final byte CALLER_PUSH_MSG = 7;  /*推送调起*/

    private static String appUin="";                     // 设备号
    private static String appVia="";                     // 安装成功后渠道
    private static String appCfr="";                     // 安装前渠道
    private static long appPushiId = 0; /*推送ID*/
    private static String appPushInfo = ""; /*推送附带的内容信息*/
    private static long sourceScene = -100;
    private static byte appCaller = CALLER_OTHER; /*区分Push调起、Launch调起*/

    public final static String getAppUin(){
        return appUin;
    }

    /**
     * Stores the argument as given, so a null leaves getAppUin returning null instead of the
     * empty-string default.
     */
    public final static void setAppUin(String uin){
        appUin = uin;
    }


    public final static String getAppVia(){
        return appVia;
    }

    public final static void setAppVia(String via){
        appVia = via;
    }

    public final static String getAppCfr(){
        return appCfr;
    }

    public final static void setAppCfr(String cfr){
        appCfr = cfr;
    }

    public final static long getAppPushId(){
        return appPushiId;
    }

    public final static void setAppPushId(long pushId){
        appPushiId = pushId;
    }

    public final static String getAppPushInfo(){
        return appPushInfo;
    }

    public final static void setAppPushInfo(String pushInfo){
        appPushInfo = pushInfo;
    }

    public final static byte getCaller(){
        return appCaller;
    }

    public final static void setCaller(byte caller){
        appCaller = caller;
    }

    public final static void setSourceScene(long scene){
        sourceScene = scene;
    }

    public final static long getSourceScene(){
        return sourceScene;
    }
}

/*
 * Holds int codes for hit actions, mostly choices in the in-app update prompt.
 */
package com.cytavio.app.st;

public class STConstAction {

    public static final int ACTION_SLEF_UPDATE_EXIT_SHOW = 100;                 //  内部版本更新提示   退出
    public static final int ACTION_HIT = 200;                                   // 默认打点

    public static final int ACTION_HIT_UNKNOW =  -1;
    public static final int ACTION_HIT_SLEF_UPDATE_UPDATE =  1001;                 //内部版本更新提示   更新
    public static final int ACTION_HIT_SLEF_UPDATE_CANCEL =  1002;                 //内部版本更新提示   取消
    /**
     * Both exit choices reuse ACTION_HIT (200), so the two cannot be told apart by value.
     */
    public static final int ACTION_HIT_SLEF_UPDATE_EXIT_UPDATE =  ACTION_HIT;//内部版本更新提示   退出更新
    public static final int ACTION_HIT_SLEF_UPDATE_EXIT_CANCEL =  ACTION_HIT;//内部版本更新提示   退出取消

    /**
     * Same value, 100, as ACTION_SLEF_UPDATE_EXIT_SHOW.
     */
    public static final int ACTION_BROSWER =  100;                 //客户端打开浏览器

}

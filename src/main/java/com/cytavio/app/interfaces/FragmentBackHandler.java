package com.cytavio.app.interfaces;

/**
 * description : fragment中的返回事件处理接口类
 */
public interface FragmentBackHandler {
    /**
     * 设置返回事件处理
     */
    public boolean onBackPressed();

}

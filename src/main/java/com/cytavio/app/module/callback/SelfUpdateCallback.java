package com.cytavio.app.module.callback;

import com.cytavio.data.struct.SelfUpdateInfo;

public interface SelfUpdateCallback extends ActionCallback
{

    /**
     * Called once a self-update check ends; errorCode and updateInfo are passed as the check
     * produced them.
     */
    public void onCheckSelfUpdateFinish(int seq, int errorCode, SelfUpdateInfo updateInfo);

    class Stub implements SelfUpdateCallback
    {
        @Override
        public void onCheckSelfUpdateFinish(int seq, int errorCode, SelfUpdateInfo updateInfo)
        {
        }
    }
}

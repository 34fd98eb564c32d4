package com.oplus.linker.sdk;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 绑定结果回调
 */
public interface IEngineBindCallback {
    /**
     * bind 成功
     * @param binder binder
     */
    void onEngineBindSuccess(IBinder binder) throws RemoteException;

    /**
     * bind 失败
     */
    void onEngineBindFail();

    /**
     * core bind，engine还未创建
     */
    void onCoreBind();

    /**
     * SynergyCoreManager reports engine death and start failure through onEngineBindFail, not this
     * method.
     */
    void onCoreUnbind();
}

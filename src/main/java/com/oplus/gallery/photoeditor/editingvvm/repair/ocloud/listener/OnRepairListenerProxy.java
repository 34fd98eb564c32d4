/*
 * Wraps another repair listener and reposts each onFinish and onFail call through
 * MainSwitchHandler instead of calling it on the caller's thread. A null wrapped listener makes
 * both methods do nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;

/**
 * 智能修复监听器，回调切换到主线程执行
 */
public class OnRepairListenerProxy<T> implements OnRepairListener<T> {

    /**
     * Raw type, so the typed value passed to onFinish reaches the wrapped listener without a
     * generic check.
     */
    public OnRepairListener mListener;

    public OnRepairListenerProxy(OnRepairListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFail(int errCode, String errReason) {
        if (mListener != null) {
            // The error code and reason are captured by the Runnable, so they are delivered
            // unchanged when the posted task runs later.
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFail(errCode, errReason);
                }
            });
        }
    }

    @Override
    public void onFinish(T t) {
        if (mListener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish(t);
                }
            });
        }
    }
}

package com.oplus.gallery.business_lib.ui.dialog.chain;

/**
 * 责任链拦截拦截器结束回调
 */
public interface IAlertChainFinishCallback {

    /**
     * 拦截器回调结束
     *
     * @param dialogType 弹窗事件
     */
    public void finish(int dialogType);
}

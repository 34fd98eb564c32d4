package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

/**
 * 初始化结果回调，调用后可以进行下一步操作
 */
public interface IAiFilterInitCallback {

    /**
     * 初始化完成，调用后可以执行下一步操作
     */
    void onInitCompleted();
}

package com.oplus.gallery.pictureeditorpage.app.aifilter.ui;

/**
 * 检查Ai 滤镜下载回调
 */
public interface CheckAiFilterCallback {
    /**
     * 检查到跟新回调
     */
    void onEnter();

    /**
     * 拒绝更新回调
     */
    void onRefuse();
}

package com.oplus.gallery.business_lib.fileprocessor;

/**
 * 用于文件处理进度更新的监听器
 */
public interface ProgressUpdateListener {
    /**
     * 当前进度的回调
     *
     * @param progress 当前进度
     */
    void onProgressUpdate(int progress);
}

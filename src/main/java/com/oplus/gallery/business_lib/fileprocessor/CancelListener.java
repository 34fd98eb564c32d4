package com.oplus.gallery.business_lib.fileprocessor;

import androidx.annotation.UiThread;

/**
 * 用于文件处理取消的监听器
 */
public interface CancelListener {
    /**
     * 处理取消时的回调
     */
    @UiThread
    void onCancelled();
}

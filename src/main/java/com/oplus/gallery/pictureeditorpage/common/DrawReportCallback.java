package com.oplus.gallery.pictureeditorpage.common;

/**
 * 通用绘制回调接口。
 */
public interface DrawReportCallback {
    /**
     * 绘制完成回调。
     */
    void onDrawCompleted();
}

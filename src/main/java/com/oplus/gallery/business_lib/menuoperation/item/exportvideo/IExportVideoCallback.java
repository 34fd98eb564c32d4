package com.oplus.gallery.business_lib.menuoperation.item.exportvideo;

/**
 * 导出视频回调
 */
public interface IExportVideoCallback {
    /**
     * 进度回调
     *
     * @param progress 回调进度
     */
    void onProgress(int progress);

    /**
     * 完成回调
     *
     * @param isCancel 是否取消
     */
    void onComplete(boolean isCancel);

    /**
     * 错误回调
     *
     * @param isExporConfused 是否是配置错误
     */
    void onFailed(boolean isExporConfused);
}

package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

/**
 * 上传下载文件的进度
 */
public interface OnProgressListener {
    /**
     * 上传进度变化
     *
     * @param progress   上传进度
     * @param total      上传总大小
     * @param isComplete 传输结束标志
     */
    void uploadProgress(long progress, long total, boolean isComplete);

    /**
     * 下载进度变化
     *
     * @param progress   下载进度
     * @param total      下载总大小
     * @param isComplete 传输结束标志
     */
    void downloadProgress(long progress, long total, boolean isComplete);
}

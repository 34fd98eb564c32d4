package com.oplus.gallery.pictureeditorpage.app.aifilter.ui;

import com.oplus.gallery.framework.abilities.download.processor.ProcessResult;

import org.jetbrains.annotations.NotNull;

/**
 * ai滤镜下载回调接口
 */
public interface DownloadListener {
    /**
     * 下载成功回调
     *
     * @param style 风格
     */
    void onDownloadSuccess(int style);

    /**
     * 下载失败
     *
     * @param processResult 错误码
     */
    void onDownloadFail(@NotNull ProcessResult processResult);

    /**
     * 下载中
     *
     * @param progress 进度
     */
    void onDownloading(int progress);
}

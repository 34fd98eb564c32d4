package com.oplus.gallery.pictureeditorpage.app.aifilter.ui;

import com.oplus.gallery.framework.abilities.download.processor.ProcessResult;

import org.jetbrains.annotations.NotNull;

/**
 * 安装的回调接口
 */
public interface InstallListener {

    /**
     * 安装成功
     */
    void onInstallSuccess();

    /**
     * 安装失败
     *
     * @param processResult 错误码
     */
    void onInstallFail(@NotNull ProcessResult processResult);
}

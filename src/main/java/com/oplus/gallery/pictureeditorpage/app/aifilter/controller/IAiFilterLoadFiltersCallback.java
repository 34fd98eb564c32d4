package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 加载Style的回调
 */
public interface IAiFilterLoadFiltersCallback {

    /**
     * 加载成功后的回调
     * @param entries 加载到的风格实体
     */
    void onLoadStyleCompleted(@NotNull List<AiFilterEntry> entries);

    /**
     * 加载Style失败的回调
     * @param errorCode 加载失败的错误码
     */
    void onLoadStyleFailed(int errorCode);
}

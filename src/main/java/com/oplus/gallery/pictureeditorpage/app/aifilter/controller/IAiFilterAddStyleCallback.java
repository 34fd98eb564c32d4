package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry;

import org.jetbrains.annotations.NotNull;

/**
 * 增加风格的回调
 */
public interface IAiFilterAddStyleCallback {

    /**
     * 增加Style
     * @param doneentry 增加成功的Style
     * @param completeStyleIndex 增加成功的Style对应的id
     */
    void onAddComplete(@NotNull AiFilterEntry doneentry, int completeStyleIndex);

    /**
     * Style增加失败
     * @param failedStyleIndex 失败的Style对应的id
     */
    void onAddFailed(int failedStyleIndex);
}

package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import org.jetbrains.annotations.NotNull;

/**
 * 自动马赛克任务执行结束后的回调
 */
public interface AutoMosaicCallback {
    /**
     * 任务执行结束后的回调方法
     *
     * @param result {@link AutoMosaicResult} 马赛克结果
     */
    void onDone(@NotNull AutoMosaicResult result);
}

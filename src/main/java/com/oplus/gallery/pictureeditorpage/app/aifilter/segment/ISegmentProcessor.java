package com.oplus.gallery.pictureeditorpage.app.aifilter.segment;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Portrait segmentation contract. segment returns a mask byte array or null, so callers must
 * handle a missing mask.
 */
public interface ISegmentProcessor {

    /**
     * 初始化算法模型加载资源
     */
    void initialize();

    /**
     * 判断算法模型是否加载资源成功
     *
     * @return 是否初始化成功
     */
    boolean isInitialized();

    /**
     * 调用人像分割算法
     *
     * @param bitmap 输入bitmap
     * @return byte[] 返回mask数组，否则返回null
     */
    @Nullable
    byte[] segment(@NotNull Bitmap bitmap);

    /**
     * 释放资源
     */
    void release();
}

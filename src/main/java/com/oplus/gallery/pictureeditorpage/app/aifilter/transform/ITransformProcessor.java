package com.oplus.gallery.pictureeditorpage.app.aifilter.transform;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Arguments go in the order bitmap, mask, style, jsonPath, separateStyle. The mask and jsonPath
 * may be null, and the result may be null.
 */
public interface ITransformProcessor {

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
     * 调用AI风格化算法
     *
     * @param bitmap 输入bitmap
     * @param mask mask数组
     * @param jsonPath 风格配置
     * @param separateStyle 是否调用人像背景分离风格化算法
     * @param style 人物风格类型
     * @return 返回风格化后的bitmap，否则返回null
     */
    @Nullable
    Bitmap transform(@NotNull Bitmap bitmap, @Nullable byte[]  mask, int style, @Nullable byte[] jsonPath, boolean separateStyle);

    /**
     * 释放资源
     */
    void release();
}

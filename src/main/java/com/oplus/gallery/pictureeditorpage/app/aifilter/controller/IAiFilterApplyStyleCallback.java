package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

/**
 * 风格转换结果回调
 */
public interface IAiFilterApplyStyleCallback {

    /**
     * 风格转换的返回
     * @param bitmap 返回的结果
     * @param styleIndex 对应风格的id
     */
    void onApplyComplete(@NotNull Bitmap bitmap, int styleIndex);

    /**
     * 风格转换失败
     */
    void onApplyFailed();
}

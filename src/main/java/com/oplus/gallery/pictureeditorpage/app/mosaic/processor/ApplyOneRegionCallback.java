package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import android.graphics.Path;

import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于处理每一个位置区域回调
 */
public interface ApplyOneRegionCallback {

    /**
     * 处理一个多边形区域
     *
     * @param path 多边形Path
     * @param sensitiveRegion 敏感区域，包含了多边形等信息
     */
    boolean deal(@NotNull Path path, @Nullable SensitiveRegion sensitiveRegion);
}

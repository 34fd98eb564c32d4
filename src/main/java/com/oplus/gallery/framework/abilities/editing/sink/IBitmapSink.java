package com.oplus.gallery.framework.abilities.editing.sink;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 屏幕渲染点
 */
public interface IBitmapSink extends IAvSink {

    /** 渲染帧 */
    void onBitmapReceived(@NotNull Bitmap bitmap, int width, int height, int orientation,
                          @Nullable IAvSink.HdrMetadataFrame metadata);

    /**
     * 是否需要 HDR
     */
    boolean getNeedHdr();

    /** 类型 */
    @NotNull
    @Override
    default IAvSink.AvSinkType getSinkType() {
        // Fixed to BITMAP so bitmap sinks need not declare their type; implementers may still
        // override it.
        return IAvSink.AvSinkType.BITMAP;
    }
}

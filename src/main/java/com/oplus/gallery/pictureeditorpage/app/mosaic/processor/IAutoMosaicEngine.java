package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import android.graphics.Bitmap;

import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the auto mosaic from sensitive regions. createMosaicBitmap may return null, so callers
 * must handle a missing bitmap.
 */
public interface IAutoMosaicEngine {
    /**
     * 创建自动马赛克
     *
     * @param sensitiveRegions {@link Set<? extends SensitiveRegion>} 敏感区域集合
     * @param mosaicObjectsPattern {@link MosaicEntry.Pattern} 马赛克类型
     * @return {@link Bitmap} 自动马赛克的bitmap
     */
    @Nullable
    Bitmap createMosaicBitmap(@NotNull Set<? extends SensitiveRegion> sensitiveRegions,
                              @NotNull MosaicEntry.Pattern mosaicObjectsPattern);


    /**
     * 处理每一个区域回调
     *
     * @param sensitiveRegions {@link Set<? extends SensitiveRegion>} 敏感区域集合
     * @param applyOneRegionCallback {@link ApplyOneRegionCallback} 区域回调
     */
    void dealAllRegions(@NotNull Set<? extends SensitiveRegion> sensitiveRegions,
                        @NotNull ApplyOneRegionCallback applyOneRegionCallback);
}

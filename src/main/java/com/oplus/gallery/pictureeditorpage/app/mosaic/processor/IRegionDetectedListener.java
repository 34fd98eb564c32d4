/*
 * Callback that receives the detected sensitive regions and the whole-image block regions after
 * parsing; either list may be null.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IRegionDetectedListener {

    /**
     * 敏感区域监听器
     *
     * @param sensitiveRegions 敏感点区域集合
     * @param allPixelRegions 全图分块集合
     */
    void onRegionDetected(@Nullable List<? extends SensitiveRegion> sensitiveRegions,
        @Nullable List<? extends SensitiveRegion> allPixelRegions);
}

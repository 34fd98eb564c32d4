package com.oplus.gallery.photoeditor.editingvvm.mosaic.detection;

import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 敏感区域解析的结果回调接口
 */
public interface IRegionDetectedListener {
    /**
     * 回调敏感区域加载结果的接口
     *
     * @param privacyRegions       敏感区域的列表
     * @param extraPrivacyRegions  可疑敏感区域的列表
     */
    void onRegionDetected(@Nullable List<? extends SensitiveRegion> privacyRegions,
                          @Nullable List<? extends SensitiveRegion> extraPrivacyRegions);
}

/*
 * Configures the video label model download under the source name "VideoLabelScanSourceV2". The
 * current version is kept as an int in the component preference store and reads as 0 when unset.
 * The refresh-flag key is fixed and is returned to the base class on request.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig;

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.framework.abilities.download.template.ModelConfig;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.jetbrains.annotations.NotNull;

/**
 * 继承于ModelConfig，用于配置视频标签模型的配置信息。
 */
public final class VideoLabelModelConfig extends ModelConfig {
    /**
     * 模型数据刷新标志键名。
     */
    @NotNull
    public final String refreshFlagKey;

    public VideoLabelModelConfig() {
        super("VideoLabelScanSourceV2");
        refreshFlagKey = "has_video_label_model_update_success";
    }

    /**
     * 获取当前模型版本号。
     *
     * @return 整数，当前模型版本号。
     */
    @Override
    public int getCurrentVersion() {
        // Returns 0 until setCurrentVersion has stored a value under this same key.
        return ComponentPrefUtils.getIntPref(ContextGetter.INSTANCE.getContext(), "video_label_component_version", 0);
    }

    /**
     * 获取模型数据刷新标志键名。
     *
     * @return 字符串，模型数据刷新标志键名。
     */
    @NotNull
    @Override
    public String getModelDataRefreshFlagKey() {
        return refreshFlagKey;
    }

    /**
     * 设置当前模型版本号。
     *
     * @param version 模型版本号。
     */
    @Override
    public void setCurrentVersion(int version) {
        // Overwrites the stored version, which getCurrentVersion then returns.
        ComponentPrefUtils.setIntPref(ContextGetter.INSTANCE.getContext(), "video_label_component_version", version);
    }
}

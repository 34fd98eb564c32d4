/*
 * Configures the download of the vulgarisms dictionary used by multimodal semantic search, under
 * the source name "Dict_Vulgarisms". Its version is stored as an int under a fixed key in the
 * "pref_component" SPUtils file and reads as 0 when absent. Downloading is allowed only while the
 * multimodal feature switch in the config ability is on.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.framework.abilities.download.template.ModelConfig;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.jetbrains.annotations.NotNull;

/**
 * 继承自 ModelConfig，用于下载多模态语义检索的低俗图词典。
 */
public final class MultiModalDictVulgarismsConfig extends ModelConfig {
    /**
     * 模型数据刷新标志键的名称。
     */
    @NotNull
    public final String refreshFlagKey;

    public MultiModalDictVulgarismsConfig() {
        super("Dict_Vulgarisms");
        // The base class reads this key through getModelDataRefreshFlagKey.
        refreshFlagKey = "has_multi_modal_dict_vulgarisms_data_update_success";
    }

    /**
     * 获取当前组件版本号。
     *
     * @return 当前组件版本号
     */
    @Override
    public int getCurrentVersion() {
        // Reads the same file and key that setCurrentVersion writes, so the last value written is
        // returned, or 0 before any write.
        return SPUtils.getInt(ContextGetter.INSTANCE.getContext(), "pref_component",
                "multi_modal_dict_vulgarisms_component_version", 0);
    }

    /**
     * 获取模型数据刷新标志键的名称。
     *
     * @return {@link String} 刷新标志键的名称。
     */
    @NotNull
    @Override
    public String getModelDataRefreshFlagKey() {
        return refreshFlagKey;
    }

    /**
     * 检查模型是否允许下载。
     *
     * @return 如果模型允许下载，则返回 true；否则返回 false。
     */
    @Override
    public boolean isModelAllowDownload() {
        // The only gate is the multimodal feature key; no network or version condition is checked
        // here.
        boolean ocrSearchOn = ConfigAbilityWrapper.getBoolean("feature_is_support_multimodal", true, false);
        return ocrSearchOn;
    }

    /**
     * 设置当前组件版本号。
     *
     * @param version 当前组件版本号
     */
    @Override
    public void setCurrentVersion(int version) {
        SPUtils.setInt(ContextGetter.INSTANCE.getContext(), "pref_component",
                "multi_modal_dict_vulgarisms_component_version", version);
    }
}

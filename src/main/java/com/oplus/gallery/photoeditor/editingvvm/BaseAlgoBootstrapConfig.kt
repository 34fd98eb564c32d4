/*
 * Declares which algorithm plugin each editing effect is set up with, as keys built by
 * formatAlgoInfoKey() from five values ending in a provider class name. The setup callbacks return
 * the add, remove and update sets. Subclasses extend them through the onBase hooks without
 * rewriting the default entries. Whether the filter uses the IPU plugin is read from config once
 * and shapes the filter entry.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoConst
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * 业务基座生成的tbl算法配置信息
 */
open class BaseAlgoBootstrapConfig : IAlgoBootstrapConfig, IAlgoConst {

    companion object {
        // 是否支持基于IPU算法的滤镜
        private val ipuFilterSupported: Boolean =
            ConfigAbilityWrapper.getBoolean("feature_is_support_ipu_filter", false)
    }

    override fun onSetupAdd(): Map<AvEffect, String> {
        // Kotlin's Map plus keeps right-hand values when keys clash. So a subclass entry from
        // onBaseSetupAdd() for, say, FilterEffect replaces the default filter key here rather than
        // being ignored.
        return mapOf(
            AvEffect.TransformEffect to
                    formatAlgoInfoKey(
                        "oppo",
                        "transform_plugin",
                        1L,
                        "gpu",
                        "com.oplus.tbluniformeditor.plugins.transform.provider.TransformPluginMetaProvider"
                    ),
            AvEffect.AdjustEffect to formatAlgoInfoKey(
                "oppo",
                "adjustment_plugin",
                1L,
                "gpu",
                "com.oplus.tbluniformeditor.plugins.adjustment.provider.AdjustmentPluginMetaProvider"
            ),
            AvEffect.FilterEffect to
                    formatAlgoInfoKey(
                        "meicam",
                        if (ipuFilterSupported) {
                            "ipu_filter_plugin"
                        } else {
                            "filter_plugin"
                        },
                        1L,
                        if (ipuFilterSupported) {
                            "ipu"
                        } else {
                            "gpu"
                        },
                        if (ipuFilterSupported) {
                            "com.oplus.tbluniformeditor.plugins.ipufilter.provider.IpuFilterPluginMetaProvider"
                        } else {
                            "com.oplus.tbluniformeditor.plugins.filter.provider.FilterPluginMetaProvider"
                        }
                    ),
            AvEffect.WatermarkEffect to
                    formatAlgoInfoKey(
                        "oppo",
                        "watermark_plugin",
                        1L,
                        "gpu",
                        "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider"
                    ),
            AvEffect.OliveEffect to
                    formatAlgoInfoKey(
                        "oppo",
                        "image_replace_plugin",
                        1L,
                        "gpu",
                        "com.oplus.tbluniformeditor.plugins.textureblend.provider.TextureBlendPluginMetaProvider"
                    ),
            AvEffect.ImageReplaceEffect to
                    formatAlgoInfoKey(
                        "oppo",
                        "image_replace_plugin",
                        1L,
                        "gpu",
                        "com.oplus.tbluniformeditor.plugins.imagereplace.provider.ImageReplacePluginMetaProvider"
                    )
        ) + onBaseSetupAdd()
    }

    /**
     * Removal and update have no defaults of their own. Both return whatever the subclass hooks
     * give, which is empty unless overridden.
     */
    override fun onSetupRemove(): Set<AvEffect> {
        return onBaseSetupRemove()
    }

    override fun onSetupUpdate(): Map<AvEffect, String> {
        return onBaseSetupUpdate()
    }

    open fun onBaseSetupAdd() = mapOf<AvEffect, String>()

    open fun onBaseSetupUpdate() = mapOf<AvEffect, String>()

    open fun onBaseSetupRemove() = setOf<AvEffect>()
}

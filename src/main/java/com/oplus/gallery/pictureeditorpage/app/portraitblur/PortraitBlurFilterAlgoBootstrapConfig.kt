/*
 * Supplies the editing bootstrap with effect-to-plugin entries. onSetupAdd reads the boolean
 * config "feature_is_support_ipu_filter", defaulting to false. It returns a map that pairs the
 * watermark and filter effects with keys built by formatAlgoInfoKey. The watermark entry is the
 * same in both branches; only the filter entry differs, choosing an "ipu" plugin when the flag is
 * set and a "gpu" plugin otherwise. No effects are updated or removed.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoConst
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

internal class PortraitBlurFilterAlgoBootstrapConfig : IAlgoBootstrapConfig, IAlgoConst {

    override fun onSetupAdd(): Map<AvEffect, String> {
        val isSupportIpuFilter =
            ConfigAbilityWrapper.getBoolean("feature_is_support_ipu_filter", false)
        if (isSupportIpuFilter) {
            return mapOf(
                AvEffect.WatermarkEffect to formatAlgoInfoKey(
                    "oppo",
                    "watermark_plugin",
                    1L,
                    "cpu",
                    "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider"
                ),
                AvEffect.FilterEffect to formatAlgoInfoKey(
                    "oppo",
                    "ipu_filter_plugin",
                    1L,
                    "ipu",
                    "com.oplus.tbluniformeditor.plugins.ipufilter.provider.IpuFilterPluginMetaProvider"
                )
            )
        } else {
            // Used when the flag is false, which includes the default; only the filter entry
            // changes.
            return mapOf(
                AvEffect.WatermarkEffect to formatAlgoInfoKey(
                    "oppo",
                    "watermark_plugin",
                    1L,
                    "cpu",
                    "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider"
                ),
                AvEffect.FilterEffect to formatAlgoInfoKey(
                    "meicam",
                    "filter_plugin",
                    1L,
                    "gpu",
                    "com.oplus.tbluniformeditor.plugins.filter.provider.FilterPluginMetaProvider"
                )
            )
        }
    }

    /**
     * Returns an empty map, so setup changes no existing entries.
     */
    override fun onSetupUpdate(): Map<AvEffect, String> {
        return emptyMap()
    }

    /**
     * Returns an empty set, so setup removes no effects.
     */
    override fun onSetupRemove(): Set<AvEffect> {
        return emptySet()
    }
}

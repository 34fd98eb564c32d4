/*
 * Builds a registration log line from the effect's name, the algorithm info's HDR support and
 * schemes, and the metadata provider path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.editingability.algo.AvAlgoInfo

internal class EffectRegisterLog(
    private val effect: AvEffect,
    private val algoInfo: AvAlgoInfo,
    private val metaProviderPath: String
) : () -> String {
    /**
     * The string is assembled anew on each invoke from the values captured at construction, not
     * when the object is created.
     */
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("[registerEffects] algoInfo,  effect name = ").append(effect.name)
            .append(", supportHDR = ").append(algoInfo.supportHDR)
            .append(", hdrSchemes = ").append(algoInfo.hdrSchemes)
            .append(",  hdrEditSchemes = ").append(algoInfo.hdrEditSchemes)
            .append(" metaProviderPath = ").append(metaProviderPath).toString()
}

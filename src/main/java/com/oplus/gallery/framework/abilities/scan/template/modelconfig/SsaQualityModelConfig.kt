/*
 * Configures the "SsaQualitySource" model for the senior-select base, naming ssa_quality.model as
 * its file and the constant below as its built-in version key.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context

class SsaQualityModelConfig(context: Context) : SeniorSelectModelConfig(context, "SsaQualitySource") {
    override val builtInVersionKey: String
        get() = SSA_QUALITY_COMPONENT_DEFAULT_VERSION_NAME
    override val modelFileName: String
        get() = "ssa_quality.model"

    companion object {
        const val SSA_QUALITY_COMPONENT_DEFAULT_VERSION_NAME =
            "ssa_quality_component_default_version"
    }
}

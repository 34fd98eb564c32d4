/*
 * Configures the "QualitySource" model for the shared senior-select base by supplying its built-in
 * version key and its model file name.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context

class IqaQualityModelConfig(context: Context) : SeniorSelectModelConfig(context, "QualitySource") {
    companion object {
        const val IQA_QUALITY_COMPONENT_DEFAULT_VERSION_NAME = "iqa_quality_component_default_version"
    }

    override val builtInVersionKey: String
        get() = IQA_QUALITY_COMPONENT_DEFAULT_VERSION_NAME
    override val modelFileName: String
        get() = "iqa_quality.model"
}

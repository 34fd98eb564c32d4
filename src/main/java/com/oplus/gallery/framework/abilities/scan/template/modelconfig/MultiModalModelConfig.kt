/*
 * Permits download of a multimodal model of any name only when the "feature_is_support_multimodal"
 * config flag is true; everything else is inherited from ModelConfig.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class MultiModalModelConfig(modelName: String) : ModelConfig(modelName) {
    override val isModelAllowDownload: Boolean get() {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_multimodal", true, false)
    }
}

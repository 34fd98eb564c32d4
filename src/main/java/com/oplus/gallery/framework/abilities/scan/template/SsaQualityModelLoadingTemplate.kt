/*
 * Bundled-asset template for the SSA quality model; it sets only its log tag, its source name and
 * the asset file ssa_quality.model.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class SsaQualityModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig
) : SeniorSelectModelLoadingTemplate(context, modelConfig) {

    companion object {
        const val SSA_QUALITY_MODEL_FILE_NAME = "ssa_quality.model"
    }

    override val tag = "SsaQualityModelLoadingTemplate"

    override val modelName = "SsaQualitySource"

    override val modelFileName = SSA_QUALITY_MODEL_FILE_NAME
}

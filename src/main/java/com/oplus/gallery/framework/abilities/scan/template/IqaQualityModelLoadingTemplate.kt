/*
 * Points the SeniorSelectModelLoadingTemplate base at the model named QualitySource and its file
 * iqa_quality.model; unlike the CommonModelLoadingTemplate subclasses, it takes no preload action.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class IqaQualityModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig
) : SeniorSelectModelLoadingTemplate(context, modelConfig) {

    override val tag: String = "IqaQualityModelLoadingTemplate"

    override val modelFileName: String = "iqa_quality.model"

    override val modelName: String = "QualitySource"

    companion object
}

/*
 * Bundled-asset template for the similar-feature model; it sets only its log tag, its source name
 * and the asset file similar_feature.model.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class SimilarFeatureModelLoadingTemplate(context: Context, modelConfig: ModelConfig) :
    SeniorSelectModelLoadingTemplate(context, modelConfig) {
    companion object {
        const val SIMILAR_FEATURE_MODEL_FILE_NAME = "similar_feature.model"
    }

    override val modelName = "SimilarFeatureSource"

    override val tag = "SimilarFeatureModelLoadingTemplate"

    override val modelFileName = SIMILAR_FEATURE_MODEL_FILE_NAME
}

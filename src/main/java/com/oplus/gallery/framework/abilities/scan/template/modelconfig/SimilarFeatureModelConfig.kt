/*
 * Configures the "SimilarFeatureSource" model for the senior-select base: its built-in version is
 * looked up by the key below, and its file is similar_feature.model.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context

class SimilarFeatureModelConfig(context: Context) : SeniorSelectModelConfig(context, "SimilarFeatureSource") {
    companion object {
        const val SIMILAR_FEATURE_COMPONENT_DEFAULT_VERSION_NAME =
            "similar_feature_component_default_version"
    }

    override val builtInVersionKey: String
        get() = SIMILAR_FEATURE_COMPONENT_DEFAULT_VERSION_NAME
    override val modelFileName: String
        get() = "similar_feature.model"
}

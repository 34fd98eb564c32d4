/*
 * Specialises the common loading template for the beauty model with its log tag and the model name
 * "BeautySource", the same name BeautyModelConfig passes to ModelConfig; the optional decision
 * callback goes to the base unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class BeautyModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    decisionMaking: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(
    context, modelConfig, decisionMaking
) {
    companion object {
        private const val TAG = "BeautyModelLoadingTemplate"

        private const val MODEL_BEAUTY_SOURCE = "BeautySource"
    }

    override val tag: String = TAG
    override val modelName: String = MODEL_BEAUTY_SOURCE
}

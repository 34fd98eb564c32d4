/*
 * Binds the double-path model loading template to the Olive cover ProXDR model, supplying its log
 * tag and model name.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.DoublePathModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class OliveCoverProXDRModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig
) : DoublePathModelLoadingTemplate(
    context, modelConfig
) {
    override val tag = TAG

    /**
     * Matches the name passed to OliveCoverProXDRModelConfig's ModelConfig constructor.
     */
    override val modelName = "OliveCoverEditProXDRSource"

    companion object {
        private const val TAG = "OliveCoverProXDRModelLoadingTemplate"
    }
}

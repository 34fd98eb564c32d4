/*
 * Binds the shared model-loading template to the model named CvFaceSource, supplying only a log
 * tag and model name; every loading step is inherited from CommonModelLoadingTemplate.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

class CvFaceModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    onPreloadAction: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(context, modelConfig, onPreloadAction) {

    override val tag: String = "CvFaceModelLoadingTemplate"

    override val modelName: String = "CvFaceSource"

    companion object
}

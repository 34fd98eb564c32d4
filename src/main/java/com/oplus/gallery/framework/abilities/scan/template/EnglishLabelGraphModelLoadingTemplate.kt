/*
 * Loads the model named EnglishLabelGraphSource through the shared template and, once loading
 * succeeds, reports to EnglishLabelGraphModelDownloadConfig.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.EnglishLabelGraphModelDownloadConfig
import com.oplus.gallery.framework.abilities.scan.modeldownload.LabelGraphCryptoUtil

class EnglishLabelGraphModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    onPreloadAction: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(context, modelConfig, onPreloadAction) {

    override val tag: String = "EnglishLabelGraphModelLoadingTemplate"

    override val modelName: String = "EnglishLabelGraphSource"

    override fun onSuccess() {
        // getLabelGraphKey is passed as a function reference, not its result, so the key is
        // fetched only if the config calls it; currentVersion is the inherited version value at
        // the time of success.
        EnglishLabelGraphModelDownloadConfig.INSTANCE.onDownloadSuccess(
            context, currentVersion, LabelGraphCryptoUtil::getLabelGraphKey
        )
    }

    companion object
}

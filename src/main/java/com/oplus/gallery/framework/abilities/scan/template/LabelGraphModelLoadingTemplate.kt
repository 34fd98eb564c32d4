/*
 * Loads the model named LabelGraphSource through the shared template and, on success, reports the
 * context and current version to LabelGraphModelDownloadConfig.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.LabelGraphModelDownloadConfig
import com.oplus.gallery.framework.abilities.scan.modeldownload.LabelGraphCryptoUtil

class LabelGraphModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    onPreloadAction: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(context, modelConfig, onPreloadAction) {

    override val tag: String = "LabelGraphModelLoadingTemplate"

    override val modelName: String = "LabelGraphSource"

    override fun onSuccess() {
        // The key getter goes in as a function reference, so it runs only if the config calls it;
        // the English variant follows the same pattern with its own config object.
        LabelGraphModelDownloadConfig.INSTANCE.onDownloadSuccess(
            context, currentVersion, LabelGraphCryptoUtil::getLabelGraphKey
        )
    }

    companion object
}

/*
 * Supplies one shared quality scanner that plugs its tag, model configuration and loading template
 * into BaseQualityScanner, and reads stored scores under the inherited version.
 */
package com.oplus.gallery.framework.abilities.scan.scan

import android.content.Context

import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation
import com.oplus.gallery.framework.abilities.scan.template.SsaQualityModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SeniorSelectModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SsaQualityModelConfig
import com.oplus.gallery.framework.abilities.scan.utils.SingletonHolder

class SsaQualityScanner private constructor(context: Context) : BaseQualityScanner(context) {

    companion object {

        /**
         * With the private constructor, this holder means instances come only from getInstance.
         */
        private val holder = SingletonHolder(::SsaQualityScanner)

        fun getInstance(context: Context): SsaQualityScanner {
            return holder.getInstance(context)
        }
    }

    private val tag7 = "SsaQualityScanner"

    override val tag: String
        get() = tag7

    override val modelConfig: SeniorSelectModelConfig = SsaQualityModelConfig(context)

    /**
     * Uses modelConfig, so that property must stay declared above; initializers run top to bottom.
     */
    override val modelLoadingTemplate: ModelLoadingTemplate = SsaQualityModelLoadingTemplate(context, modelConfig)

    /**
     * Looks up scores for the given keys; a null query result becomes an empty map.
     */
    override fun getQualityScoreMap(dataList: List<String>): Map<String, Float> =
        SeniorSelectDBOperation.getSsaQualityScoreMap(dataList, version).orEmpty()

    override fun insertScore(newFeatureMap: Map<String, Float>) {
        // Scores are not written by this scanner
    }
}

/*
 * Concrete quality scanner that plugs GalleryScanProviderHelper into BaseQualityScanner's storage
 * hooks, reading and writing scores tagged with this scanner's model version. It also supplies the
 * IQA model config and loading template. Instances come only from getInstance, backed by a
 * SingletonHolder over the private constructor.
 */
package com.oplus.gallery.framework.abilities.scan.scan

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.template.IqaQualityModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.IqaQualityModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SeniorSelectModelConfig
import com.oplus.gallery.framework.abilities.scan.utils.SingletonHolder

class IqaQualityScanner private constructor(context: Context) : BaseQualityScanner(context) {
    private val TAG = "IqaQualityScanner"

    override val tag: String get() = TAG

    override val modelConfig: SeniorSelectModelConfig = IqaQualityModelConfig(context)

    override val modelLoadingTemplate: ModelLoadingTemplate = IqaQualityModelLoadingTemplate(context, modelConfig)

    /**
     * A null result from the helper is treated as no stored scores, so every item gets scanned.
     */
    override fun getQualityScoreMap(dataList: List<String>): Map<String, Float> {
        return GalleryScanProviderHelper.getIqaQualityScoreMap(dataList, version) ?: emptyMap()
    }

    override fun insertScore(newFeatureMap: Map<String, Float>) {
        GalleryScanProviderHelper.insertScore(newFeatureMap, version)
    }

    companion object {
        /**
         * The holder receives the constructor reference and builds the instance through it.
         */
        private val holder = SingletonHolder(::IqaQualityScanner)

        fun getInstance(context: Context): IqaQualityScanner {
            return holder.getInstance(context)
        }
    }
}

/*
 * Decides OCR by giving FeatureGetter an OS feature key and a condition on region and OCR service,
 * and returning its result.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.util.OcrCompatUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Resolves whether OCR text recognition should be enabled.
 */
internal class OcrFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    companion object {
        /**
         * Requires the CN region, then either the OCR service flag or OcrCompatUtil; the latter,
         * and the network check passed to it, runs only when the service flag is false.
         */
        fun isOcrSupported(storage: OtherSystemStorage): Boolean = storage.isRegionCN() &&
            (
                storage.isSupportOcrService ||
                    OcrCompatUtil.isOcr1Supported(storage.context, NetworkMonitor.isNetworkValidated())
                )
    }

    override fun invoke(): Boolean = FeatureGetter(
        context = storage.context,
        configAbility = storage.configAbility,
        osGetter = AppFeatureGetter(
            storage.context,
            "os.graphic.gallery.supertextv1.ocr"
        ),
        basicCondition = { isOcrSupported(storage) },
    ).get()
}

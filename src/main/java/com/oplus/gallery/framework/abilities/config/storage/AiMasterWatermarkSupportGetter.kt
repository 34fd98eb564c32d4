/*
 * Decides whether the AI master watermark is available. A debug property can force the answer
 * either way; otherwise FeatureGetter is built with the storage's context and config ability plus
 * a device check, and its get() result is returned.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.ocs.camera.ipuapi.IPUClient

internal class AiMasterWatermarkSupportGetter(private val storage: OtherSystemStorage) : () -> Boolean {

    override fun invoke(): Boolean {
        // -1 forces the feature off and 1 forces it on via debug property.
        return when (GProperty.DEBUG_AI_WATERMARK_MASTER) {
            -1 -> false
            1 -> true
            else -> FeatureGetter(
                storage.context,
                storage.configAbility,
                { isAiMasterWatermarkSupported(storage) }
            ).get()
        }
    }

    /**
     * This is true only on OS version 34 or later when the IPU client also reports the watermark
     * feature. Because && short-circuits, the IPU client is not queried on older versions.
     */
    fun isAiMasterWatermarkSupported (storage: OtherSystemStorage) : Boolean {
        return OSVersionUtils.isAtLeast(34) &&
                IPUClient.isFeatureSupport(storage.context, IPUClient.IPUFeature.AI_MASTER_WATERMARK)
    }
}

/*
 * Decides AI assistant availability through a FeatureGetter with an OtherSystemStorageCondition,
 * logging the result, while the companion reads the storage flag directly.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.OtherSystemStorageCondition
import com.oplus.gallery.foundation.util.debug.GLog

class AiAssistantSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context, storage.configAbility, OtherSystemStorageCondition(storage, 17)
        ).get().also {
            GLog.i("OtherSystemStorage", null, ImageQualityEnhanceLog(it))
        }
    }

    companion object {
        fun isAiAssistantSupported(storage: OtherSystemStorage): Boolean {
            // This reads the cached storage flag, without running the FeatureGetter path in
            // invoke.
            return storage.isAiAssistantSupport
        }
    }
}

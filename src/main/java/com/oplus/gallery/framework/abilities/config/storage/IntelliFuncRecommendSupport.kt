/*
 * Decides IntelliFuncRecommend support through a FeatureGetter with an OtherSystemStorageCondition
 * and logs the outcome. The companion requires the storage's AI assistant flag to be set and
 * isProductLight to be false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.OtherSystemStorageCondition
import com.oplus.gallery.foundation.util.debug.GLog

class IntelliFuncRecommendSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context, storage.configAbility, OtherSystemStorageCondition(
                storage, 18
            )
        ).get().also {
            // The log supplier receives the final result, and also returns that result unchanged
            // to the caller.
            GLog.i("OtherSystemStorage", null, IntelliFuncRecommendLog(it))
        }
    }

    companion object {

        fun isIntelliFuncRecommendSupported(storage: OtherSystemStorage): Boolean {
            return storage.isAiAssistantSupport && !storage.isProductLight
        }
    }
}

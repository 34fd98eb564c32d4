/*
 * Decides whether local Google Cloud is available, and a debug property can force the answer to
 * true. Otherwise the companion's region check is handed to a FeatureGetter, which also gets the
 * storage's context and config ability. A start message is logged before the lookup and the result
 * is logged after it. The region check reads its flags from the storage's config ability on every
 * call.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

internal class GoogleCloudLocal(private val storage: OtherSystemStorage) : () -> Boolean {

    companion object {
        const val TAG = "OtherSystemStorage"

        /**
         * The region mark and the flags are only logged here; the decision needs all four region
         * flags to read exactly false.
         */
        fun isSupportGoogleCloudLocal(storage: OtherSystemStorage): Boolean {
            val regionMark = storage.configAbility.getStringConfig("region_mark")
            GLog.d(TAG, "isSupportGoogleCloudLocal regionmark[$regionMark], " +
                    "TU-${storage.configAbility.getBooleanConfig("is_region_turkey")}, " +
                    "RU-${storage.configAbility.getBooleanConfig("is_region_russia")}, " +
                    "BE-${storage.configAbility.getBooleanConfig("is_region_belarus")}")
            // A missing config value counts as not supported.
            return storage.configAbility.getBooleanConfig("is_region_cn") == false &&
                    storage.configAbility.getBooleanConfig("is_region_turkey") == false &&
                    storage.configAbility.getBooleanConfig("is_region_russia") == false &&
                    storage.configAbility.getBooleanConfig("is_region_belarus") == false
        }
    }

    override fun invoke(): Boolean {
        // The debug override returns before the start and result logs and before the FeatureGetter
        // lookup.
        if (GProperty.DEBUG_GOOGLE_CLOUD) {
            return true
        }
        GLog.i(TAG) { GoogleCloudStartLog() }
        return FeatureGetter(
                storage.context, storage.configAbility,
                { isSupportGoogleCloudLocal(storage) }
        ).get().also { GLog.i(TAG) { GoogleCloudResultLog(it)() } }
    }
}

/*
 * Supplies one shared, lazily created manager whose hasFeature answers false for every key, plus
 * string keys callers pass to it.
 */
package com.oplus.content

class OplusFeatureConfigManager {

    fun hasFeature(str: String?): Boolean {
        return false
    }

    companion object {
        /**
         * Volatile, so the second null check inside the lock in getInstance sees an instance that
         * another thread has already stored.
         */
        @Volatile
        @JvmField
        var instance: OplusFeatureConfigManager? = null

        @JvmField
        var FEATURE_CTA_SUPPORT = "oplus.software.cta.support"

        @JvmField
        var FEATURE_MULTI_USER_ENTRY_DISABLED = "oplus.software.multiuser_entry_disabled"

        @JvmField
        var FEATURE_MULTI_APP_DISABLED = "oplus.software.multi_app_disabled"

        @JvmStatic
        fun getInstance(): OplusFeatureConfigManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = OplusFeatureConfigManager()
                    }
                }
            }
            return instance!!
        }
    }

}

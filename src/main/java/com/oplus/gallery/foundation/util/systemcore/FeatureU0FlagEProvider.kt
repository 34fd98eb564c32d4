/*
 * Exposes FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_FIVE_LAZY.value as a no-argument Boolean
 * function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureU0FlagEProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_FIVE_LAZY.value
    }
}

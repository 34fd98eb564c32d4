/*
 * Exposes FeatureUtils.DisplayFeatureConfig.DISPLAY_FLAG_FIVE_LAZY.value as a no-argument Boolean
 * function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureS0FlagEProvider: () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DisplayFeatureConfig.DISPLAY_FLAG_FIVE_LAZY.value
    }
}

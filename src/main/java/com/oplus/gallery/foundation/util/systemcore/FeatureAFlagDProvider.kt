/*
 * Exposes FeatureUtils.CameraFeatureConfig.NETWORK_CONFIG_LAZY.value as a no-argument Boolean
 * function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureAFlagDProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.CameraFeatureConfig.NETWORK_CONFIG_LAZY.value
    }
}

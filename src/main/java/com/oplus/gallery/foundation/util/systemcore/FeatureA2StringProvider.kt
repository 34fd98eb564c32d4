/*
 * Returns the text form of FeatureUtils.CameraFeatureConfig.POWER_CONFIG_LAZY.value, converted
 * with toString.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureA2StringProvider : () -> String? {
    override fun invoke(): String? {
        return FeatureUtils.CameraFeatureConfig.POWER_CONFIG_LAZY.value.toString()
    }
}

/*
 * Returns CAMERA_CONFIG_LAZY.value from CameraFeatureConfig as a String provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object DerivedStringFeature : () -> String {
    override fun invoke(): String =
        FeatureUtils.CameraFeatureConfig.CAMERA_CONFIG_LAZY.value
}

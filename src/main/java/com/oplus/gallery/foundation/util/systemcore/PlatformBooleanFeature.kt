/*
 * Returns STORAGE_CONFIG_LAZY.value from CameraFeatureConfig as a Boolean provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object PlatformBooleanFeature : () -> Boolean {
    override fun invoke(): Boolean =
        FeatureUtils.CameraFeatureConfig.STORAGE_CONFIG_LAZY.value
}

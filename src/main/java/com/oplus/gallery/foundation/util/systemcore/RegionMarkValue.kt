/*
 * Returns SYSTEM_FLAG_SIX_LAZY.value from SystemFeatureConfig as a String provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object RegionMarkValue : () -> String {
    override fun invoke(): String =
        FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_SIX_LAZY.value
}

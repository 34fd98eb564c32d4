/*
 * Returns SYSTEM_FLAG_FOUR_LAZY.value from SystemFeatureConfig as a Boolean provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object DerivedBooleanFeature : () -> Boolean {
    override fun invoke(): Boolean =
        FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_FOUR_LAZY.value
}

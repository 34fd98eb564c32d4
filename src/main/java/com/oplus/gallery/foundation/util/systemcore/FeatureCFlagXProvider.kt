/*
 * Exposes FeatureUtils.DeviceQuirks.deviceFlagTwentyTwo.value as a no-argument Boolean function
 * object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureCFlagXProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagTwentyTwo.value
    }
}

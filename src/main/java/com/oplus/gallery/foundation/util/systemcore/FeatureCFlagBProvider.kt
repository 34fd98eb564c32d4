/*
 * Exposes FeatureUtils.DeviceQuirks.deviceFlagTwentySix.value as a no-argument Boolean function
 * object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureCFlagBProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagTwentySix.value
    }
}

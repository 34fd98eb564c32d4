/*
 * Exposes FeatureUtils.DeviceQuirks.deviceFlagTwentySeven.value as a no-argument Boolean function
 * object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureCFlagCProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagTwentySeven.value
    }
}

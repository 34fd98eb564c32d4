/*
 * Exposes FeatureUtils.DeviceQuirks.deviceFlagTwelve.value as a no-argument Boolean function
 * object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureCFlagMProvider: () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagTwelve.value
    }
}

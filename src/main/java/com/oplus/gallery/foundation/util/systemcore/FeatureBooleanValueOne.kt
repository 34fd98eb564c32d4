/*
 * Reads FeatureUtils.DeviceQuirks.deviceFlagTen on each call and casts it to Boolean, which throws
 * if the value is not one.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object FeatureBooleanValueOne : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagTen.value as Boolean
    }
}

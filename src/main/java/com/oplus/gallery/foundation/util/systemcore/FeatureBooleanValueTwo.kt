/*
 * Reads FeatureUtils.DeviceQuirks.deviceFlagThirty on each call and casts it to Boolean, which
 * throws if the value is not one.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object FeatureBooleanValueTwo : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagThirty.value as Boolean
    }
}

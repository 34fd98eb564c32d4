/*
 * Reads FeatureUtils.DeviceQuirks.deviceFlagThirtyOne on each call and casts it to Boolean, which
 * throws if the value is not one.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object FeatureBooleanValueThree : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.DeviceQuirks.deviceFlagThirtyOne.value as Boolean
    }
}

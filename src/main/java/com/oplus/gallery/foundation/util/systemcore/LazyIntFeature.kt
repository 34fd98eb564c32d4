/*
 * Returns deviceFlagNine.value from DeviceQuirks, converted with toInt, as an Int provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object LazyIntFeature : () -> Int {
    override fun invoke(): Int = FeatureUtils.DeviceQuirks.deviceFlagNine.value.toInt()
}

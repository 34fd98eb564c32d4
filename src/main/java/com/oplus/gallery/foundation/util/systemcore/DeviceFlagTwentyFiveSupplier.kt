/*
 * Exposes the lazily computed twenty-fifth device quirk flag as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object DeviceFlagTwentyFiveSupplier : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.DeviceQuirks.deviceFlagTwentyFive.value
}

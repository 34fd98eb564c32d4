/*
 * Exposes the lazily computed thirteenth device quirk flag as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object DeviceFlagThirteenSupplier : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.DeviceQuirks.deviceFlagThirteen.value
}

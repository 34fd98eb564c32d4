/*
 * Exposes the lazily computed seventeenth device quirk flag as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object DeviceFlagSeventeenSupplier : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.DeviceQuirks.deviceFlagSeventeen.value
}

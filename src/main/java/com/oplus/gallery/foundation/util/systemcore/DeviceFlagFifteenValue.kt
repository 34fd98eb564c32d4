/*
 * Returns deviceFlagFifteen.value from DeviceQuirks as a Boolean provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object DeviceFlagFifteenValue : () -> Boolean {
    override fun invoke(): Boolean =
        FeatureUtils.DeviceQuirks.deviceFlagFifteen.value
}

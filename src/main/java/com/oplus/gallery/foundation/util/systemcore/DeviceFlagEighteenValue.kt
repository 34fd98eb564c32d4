/*
 * Returns deviceFlagEighteen.value from DeviceQuirks as a Boolean provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object DeviceFlagEighteenValue : () -> Boolean {
    override fun invoke(): Boolean =
        FeatureUtils.DeviceQuirks.deviceFlagEighteen.value
}

/*
 * True when the second device quirk flag is set or the defer-all-quick-visible debug property is
 * on; either one alone is enough.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.debug.GProperty

object DeferAllQuickVisibleCheck : () -> Boolean {

    override fun invoke(): Boolean {
        return (FeatureUtils.DeviceQuirks.deviceFlagTwo.value
                || GProperty.DEBUG_DEFER_ALL_QUICK_VISIBLE)
    }
}

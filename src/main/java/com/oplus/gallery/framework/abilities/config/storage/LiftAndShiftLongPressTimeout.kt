/*
 * Supplies the short long-press timeout in milliseconds from a new LiftAndShiftParamManager. It
 * logs the value at debug level and returns it unchanged.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.LiftAndShiftParamManager
import com.oplus.gallery.foundation.util.debug.GLog

internal object LiftAndShiftLongPressTimeout : () -> Long {
    private const val TAG = "OtherSystemStorage"

    override fun invoke(): Long {
        val timeout = LiftAndShiftParamManager().shortLongPressTimeOutInMs
        GLog.d(TAG, "lift and shift short long press time out is $timeout ms")
        return timeout
    }
}

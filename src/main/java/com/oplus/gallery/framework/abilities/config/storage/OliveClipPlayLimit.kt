/*
 * Supplies the maximum Olive clip play position in milliseconds from a new OliveParamManager. It
 * logs the value at debug level and returns it unchanged.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.OliveParamManager
import com.oplus.gallery.foundation.util.debug.GLog

internal object OliveClipPlayLimit : () -> Long {
    private const val TAG = "OtherSystemStorage"

    override fun invoke(): Long {
        val oliveClipPlayPositionMaxLimitInMs = OliveParamManager().oliveClipPlayPositionMaxLimitInMs
        GLog.d(TAG, "oliveClipPlayPositionMaxLimitInMs = $oliveClipPlayPositionMaxLimitInMs ms")
        return oliveClipPlayPositionMaxLimitInMs
    }
}

/*
 * Supplies the local HDR version read through EdrUtilsWrapper. It logs the value at debug level
 * and then returns it unchanged.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.view.EdrUtilsWrapper
import com.oplus.gallery.foundation.util.debug.GLog

internal object LocalHdrVersion : () -> Int {
    private const val TAG = "OtherSystemStorage"

    override fun invoke(): Int {
        val version = EdrUtilsWrapper.getLocalHdrVersion()
        GLog.d(TAG, "getLocalHdrVersion success, version\uff1a$version")
        return version
    }
}

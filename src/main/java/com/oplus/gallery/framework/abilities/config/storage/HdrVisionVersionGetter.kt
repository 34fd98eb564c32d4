/*
 * Reports the HDR vision version. It returns -1 below OS version 30 and otherwise logs and returns
 * the value from the EDR wrapper.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.EdrUtilsWrapper
import com.oplus.gallery.foundation.util.debug.GLog

internal object HdrVisionVersionGetter : () -> Int {
    override fun invoke(): Int {
        // Below version 30 the wrapper is never called, so -1 always means unsupported.
        return if (OSVersionUtils.isAtLeast(30)) {
            EdrUtilsWrapper.supportHdrVision().also {
                GLog.d("OtherSystemStorage", "supportHdrVisionVersion success, version：$it")
            }
        } else {
            -1
        }
    }
}

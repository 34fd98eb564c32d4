/*
 * Reports whether screen casting is active through two separate checks, one on the active display
 * status and one on the system's list of cast screen states. Both log what they found, and both
 * return false instead of throwing when an underlying wrapper call fails.
 */
package com.oplus.gallery.framework.abilities.cast.utils

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.addon.hardware.display.DisplayManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.miragewindow.OplusCastScreenStateWrapper
import com.oplus.gallery.miragewindow.OplusMirageWindowManagerWrapper
import com.oplus.gallery.standard_lib.util.os.ContextGetter

private const val TAG = "CastStatusHelper"

fun isMiraCastRunning(): Boolean {
    return runCatching {
        // active display status 2: MiraCast connected
        val castRunning =
            ApiLevelUtil.isAtLeastAndroidR() && DisplayManagerWrapper.getActiveDisplayStatus(ContextGetter.context) == 2
        GLog.d(TAG, "isMiraCastRunning, MiraCast connected : $castRunning")
        castRunning
    }.getOrElse { e ->
        LogStringHelper.exceptionOrNullOf(e)?.let { error ->
            GLog.d(TAG, LogStringHelper.appendThrowableMessage(error, LogTextBuilderUtils.newStringBuilder("isMiraCastRunning, e: ")))
        }
        // Any failure in the version check, the display query or the logging yields false; the
        // exception is logged only when exceptionOrNullOf gives a non-null value.
        false
    }
}

fun isSystemCastServiceRunning(): Boolean {
    // Stays false when the list is null, empty or has no entry with state 2, or when any step
    // throws, because the runCatching failure is discarded.
    var result = false
    runCatching {
        result = OplusMirageWindowManagerWrapper.getCastScreenStateList()
            ?.find {
                // An element of another type makes this cast throw, which ends the search and
                // leaves result false even if a later element would match.
                with(it as OplusCastScreenStateWrapper) {
                    GLog.d(TAG, "isSystemCastServiceRunning, castState=$castState it=$it")
                    castState == 2
                }
            } != null
    }
    return result
}

/*
 * True when the OCS auth debug property is set or the OS is at least Android 13; the debug check
 * short-circuits the version check.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal val ocsAuthOrAndroid13Checker: () -> Boolean = {
    GProperty.DEBUG_OCS_AUTH || OSVersionUtils.isAtLeast(Build.VERSION_CODES.TIRAMISU)
}

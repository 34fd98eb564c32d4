/*
 * Holds the Android 14 (API 34) check as a reusable () -> Boolean value.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils

val IsAtLeastAndroid14 = object : () -> Boolean {
    override fun invoke(): Boolean = OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
}

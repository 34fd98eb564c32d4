/*
 * Matches Build.HARDWARE against mt followed by digits, and a null value yields false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build

/**
 * matches needs the whole string to fit, so mt6789 matches while mt6789v does not.
 */
internal val mediaTekHardwareChecker: () -> Boolean = {
    Build.HARDWARE?.matches("mt[0-9]*".toRegex()) == true
}

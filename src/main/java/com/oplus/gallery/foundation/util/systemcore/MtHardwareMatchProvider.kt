/*
 * Tests Build.HARDWARE against the whole pattern mt[0-9]*, so mt6765 passes, mt6765a fails and a
 * null value gives false.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.os.Build

object MtHardwareMatchProvider: () -> Boolean {

    override fun invoke(): Boolean {
        return Build.HARDWARE?.matches(Regex("mt[0-9]*")) ?: false
    }
}

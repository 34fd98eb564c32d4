/*
 * Checks whether the hardware name is qcom.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import java.util.regex.Pattern

internal object QcomHardwareChecker : () -> Boolean {
    override fun invoke(): Boolean {
        // Pattern.matches must match the whole input, so only an exact, case-sensitive "qcom"
        // returns true.
        return Pattern.matches("qcom", Build.HARDWARE)
    }
}

/*
 * True only if Build.HARDWARE is exactly qcom, since Regex.matches requires a whole-string match.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.os.Build

internal object QualcommChipCheck : () -> Boolean {
    override fun invoke(): Boolean = kotlin.text.Regex("qcom").matches(Build.HARDWARE)
}

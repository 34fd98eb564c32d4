package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class SetPhotoTextLog(private val isTablet: Boolean) : () -> String? {
    override fun invoke(): String? = "set photo text, isTablet=$isTablet"
}

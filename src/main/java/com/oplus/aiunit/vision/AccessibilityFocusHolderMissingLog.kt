package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AccessibilityFocusHolderMissingLog(private val position: Int) : () -> String? {
    override fun invoke(): String? = "[requestAccessibilityFocus] no view holder at position=$position"
}

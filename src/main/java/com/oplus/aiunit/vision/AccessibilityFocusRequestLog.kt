package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AccessibilityFocusRequestLog(private val position: Int) : () -> String? {
    override fun invoke(): String? = "[requestAccessibilityFocus] request focus at position=$position"
}

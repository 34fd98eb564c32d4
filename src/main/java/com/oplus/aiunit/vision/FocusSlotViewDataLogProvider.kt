package com.oplus.aiunit.vision

/** Log message of the cast page's focus slot update, built only when the log line is printed. */
class FocusSlotViewDataLogProvider(private val view: Any?, private val diff: Any?) : () -> String? {
    override fun invoke(): String? = "[updateFocusSlotViewData] view=$view, diff=$diff"
}

package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object SuperTextSelectedLog : () -> String {
    override fun invoke(): String = "super text is selected, touch ignored"
}

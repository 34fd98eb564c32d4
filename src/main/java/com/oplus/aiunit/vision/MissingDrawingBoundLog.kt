package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MissingDrawingBoundLog : () -> String? {
    override fun invoke(): String? = "gesture animator is missing, no drawing bound"
}

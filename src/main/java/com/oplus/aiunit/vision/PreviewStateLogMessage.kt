package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class PreviewStateLogMessage(private val transition: Any?) : () -> String? {
    override fun invoke(): String? = "preview updated: $transition"
}

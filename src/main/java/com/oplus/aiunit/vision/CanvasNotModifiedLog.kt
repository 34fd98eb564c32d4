package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class CanvasNotModifiedLog(private val arg: Any?) : () -> String? {
    override fun invoke(): String? = "[generate] canvas not modified, GL submission skipped: $arg"
}

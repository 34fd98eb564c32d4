package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class GStartupLogMessage() : () -> String? {
    override fun invoke(): String? = "startup finished"
}

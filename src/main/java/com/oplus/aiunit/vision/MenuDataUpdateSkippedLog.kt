package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MenuDataUpdateSkippedLog : () -> String? {
    override fun invoke(): String? = "menu data update skipped: content not ready"
}

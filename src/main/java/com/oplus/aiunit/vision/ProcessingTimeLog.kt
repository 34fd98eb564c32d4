package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class ProcessingTimeLog(private val output: Any?, private val startTimeMillis: Long) : () -> String? {
    override fun invoke(): String? = "processing done, output=$output, cost=${System.currentTimeMillis() - startTimeMillis}ms"
}

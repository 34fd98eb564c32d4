package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class QueryErrorLog(private val exception: Throwable) : () -> String? {
    override fun invoke(): String? = "query failed: ${exception.message}"
}

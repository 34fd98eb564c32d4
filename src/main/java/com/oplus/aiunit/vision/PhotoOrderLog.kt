package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class PhotoOrderLog(private val order: Any?) : () -> String? {
    override fun invoke(): String? = "photo order selected: $order"
}

package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class GraffitiTitleBarStateLog(private val status: Any?) : () -> String? {
    override fun invoke(): String? = "[updateTitleBarEnableState] status=$status"
}

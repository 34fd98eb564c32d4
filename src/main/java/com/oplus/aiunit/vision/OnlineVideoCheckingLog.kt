package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class OnlineVideoCheckingLog() : () -> String? {
    override fun invoke(): String? = "online video check is running, click ignored"
}

package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class NetworkChangeLog(private val type: Any?, private val isVerified: Boolean) : () -> String? {
    override fun invoke(): String? = "network changed: type=$type, isVerified=$isVerified"
}

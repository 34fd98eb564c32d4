package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class HeifTransformProgressLog(private val channel: Any?) : () -> String? {
    override fun invoke(): String? = "transform progress, channel=$channel"
}

package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MissingWatermarkInfoLog : () -> String? {
    override fun invoke(): String? = "watermark info is missing, no watermark drawn"
}

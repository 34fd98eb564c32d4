package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class ThumbnailsSinkLog(private val size: Any?) : () -> String? {
    override fun invoke(): String? = "thumbnails sink, size=$size"
}

package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class BitmapSinkReceivedLog(private val bitmap: Any?, private val width: Any?, private val height: Any?, private val orientation: Any?) : () -> String? {
    override fun invoke(): String? = "bitmap=$bitmap, width=$width, height=$height, orientation=$orientation"
}

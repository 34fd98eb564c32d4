package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class CodecSupportInfoLog(private val item: Any?, private val supportSize: Any?, private val maxFps: Any?) : () -> String? {
    override fun invoke(): String? = "codec support: item=$item, supportSize=$supportSize, maxFps=$maxFps"
}

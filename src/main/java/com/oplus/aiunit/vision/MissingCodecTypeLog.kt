package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MissingCodecTypeLog : () -> String? {
    override fun invoke(): String? = "codec type is missing, size and fps not checked"
}

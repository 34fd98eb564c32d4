package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object TextureMissingLog : () -> String? {
    override fun invoke(): String? = "main texture is missing"
}

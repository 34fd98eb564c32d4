package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class EnhanceThumbnailChangedLog(private val enhancing: Boolean, private val section: Any?) : () -> String? {
    override fun invoke(): String? = "isEnhancing=$enhancing, section=$section"
}

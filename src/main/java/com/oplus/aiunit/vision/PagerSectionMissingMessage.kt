package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class PagerSectionMissingMessage(private val section: Any?) : () -> String? {
    override fun invoke(): String? = "pager section is missing: $section"
}

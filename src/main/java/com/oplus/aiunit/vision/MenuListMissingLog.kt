package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MenuListMissingLog : () -> String? {
    override fun invoke(): String? = "[autoSelect] menu list is missing"
}

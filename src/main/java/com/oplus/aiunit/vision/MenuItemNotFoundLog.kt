package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class MenuItemNotFoundLog(private val viewId: Any?) : () -> String? {
    override fun invoke(): String? = "[autoSelect] no menu item for viewId=$viewId"
}

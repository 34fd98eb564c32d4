package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class MenuItemAutoSelectLog(private val viewId: Any?) : () -> String? {
    override fun invoke(): String? = "[autoSelect] select menu item, viewId=$viewId"
}

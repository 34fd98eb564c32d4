/*
 * Supplies, only when invoked, a fixed log message for when auto-select finds no menu list.
 */
package com.oplus.aiunit.vision

internal object AutoSelectMissingMenuLog : () -> String? {
    override fun invoke(): String? {
        return "[autoSelectIfNeed] cant find menuDataList from TOPIC_MENU_MENU_LIST, autoSelect wont execute!"
    }
}

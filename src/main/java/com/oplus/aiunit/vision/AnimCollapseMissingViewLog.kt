/*
 * Builds a log message with the anchor position whose view data was missing.
 */
package com.oplus.aiunit.vision

class AnimCollapseMissingViewLog(val anchorPosition: Int) : () -> String? {
    override fun invoke(): String? = "[animCollapseAll] viewData not found, anchorPosition=$anchorPosition"
}

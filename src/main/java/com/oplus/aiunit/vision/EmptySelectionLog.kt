/*
 * Supplies a constant log message for an export with no selected ids.
 */
package com.oplus.aiunit.vision

internal object EmptySelectionLog : () -> String? {
    override fun invoke(): String? = "[exportCShotPic] selectedIds isEmpty"
}

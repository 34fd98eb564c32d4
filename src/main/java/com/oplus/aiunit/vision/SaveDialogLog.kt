/*
 * Supplies a fixed log line for the save-as-new click path.
 */
package com.oplus.aiunit.vision

object SaveDialogLog : () -> String? {
    override fun invoke(): String? {
        return "[showSaveDialogIfNeed] as new clicked."
    }
}

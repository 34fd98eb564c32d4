/*
 * Supplies a fixed log message for the save dialog's OK click.
 */
package com.oplus.aiunit.vision

internal object SaveDialogClickLog : () -> String {
    override fun invoke(): String = "[showSaveDialogIfNeed] click ok!"
}

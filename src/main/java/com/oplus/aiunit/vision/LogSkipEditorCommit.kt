/*
 * Supplies a fixed log message for skipping the extend-data commit when the editor is null.
 */
package com.oplus.aiunit.vision

internal object LogSkipEditorCommit : () -> String {
    override fun invoke(): String {
        return "[writeExtendData] skip commit editor , cause editor is null"
    }
}

/*
 * Supplies a fixed log message for skipping display choice when the fold status is unchanged.
 */
package com.oplus.aiunit.vision

internal object LogFoldStatusUnchanged : () -> String {
    override fun invoke(): String {
        return "[chooseDisplayWhenFoldStatusChanged] ignore, fold status not changed"
    }
}

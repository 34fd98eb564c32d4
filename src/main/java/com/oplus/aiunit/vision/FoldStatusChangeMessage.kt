/*
 * Function object returning a fixed log message for the fold status change.
 */
package com.oplus.aiunit.vision

object FoldStatusChangeMessage : () -> String {

    override fun invoke(): String {
        return "[performFoldStatusDiffChange] setNeedTryStartPage"
    }
}

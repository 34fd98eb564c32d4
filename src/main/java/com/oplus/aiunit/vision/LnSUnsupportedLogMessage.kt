/*
 * Supplies the fixed log text used when an item cannot run L&S.
 */
package com.oplus.aiunit.vision

object LnSUnsupportedLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[checkIsSupportLns] mediaItem is isFastCShotQuickImage, unable to execute L&S"
    }
}

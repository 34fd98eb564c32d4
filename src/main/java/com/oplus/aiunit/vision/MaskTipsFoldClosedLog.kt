/*
 * Singleton supplier of a fixed message for skipping mask tips while the fold is closed.
 */
package com.oplus.aiunit.vision

internal object MaskTipsFoldClosedLog : () -> String {
    override fun invoke() = "[showMaskTipsIfNeeded] skip, fold closed"
}

/*
 * Supplies the fixed message logged when notifyFastCaptureBrowsingIfNeeded returns early.
 */
package com.oplus.aiunit.vision

object FastCaptureLog : () -> String {
    override fun invoke(): String {
        return ("[notifyFastCaptureBrowsingIfNeeded] return by quick public not support")
    }
}

/*
 * Supplies a fixed log line: confirm returns early while the cover is processing.
 */
package com.oplus.aiunit.vision

object CoverProcessingLog : () -> String? {
    override fun invoke(): String? = "[notifyConfirm] the cover is being processed. you need to wait for it to complete. return"
}

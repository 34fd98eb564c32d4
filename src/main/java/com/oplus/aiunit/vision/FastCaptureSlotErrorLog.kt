/*
 * Supplies the fixed log text for an error slot in notifyFastCaptureBrowsingIfNeeded.
 */
package com.oplus.aiunit.vision

object FastCaptureSlotErrorLog : () -> String? {
    override fun invoke(): String? = "<notifyFastCaptureBrowsingIfNeeded> slot is error"
}

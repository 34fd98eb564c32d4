/*
 * Constant deferred log text saying the lns bitmap is within the threshold and lns cannot be
 * performed.
 */
package com.oplus.aiunit.vision

object LnsThresholdLogMessage : () -> String? {
    override fun invoke(): String? = "[canResBeLnsDetected] lnsBitmap within the threshold, lns cannot be performed"
}

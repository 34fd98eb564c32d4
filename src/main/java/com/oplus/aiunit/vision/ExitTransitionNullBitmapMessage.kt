/*
 * Singleton supplier of a fixed log message when srcBitmap is null.
 */
package com.oplus.aiunit.vision

object ExitTransitionNullBitmapMessage : () -> String? {
    override fun invoke(): String? = "[createExitTransitionBitmap] srcBitmap is null! check what happened!"
}

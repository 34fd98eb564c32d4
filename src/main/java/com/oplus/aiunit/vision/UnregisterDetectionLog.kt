/*
 * Supplies a fixed log tag for unregistering the detection download listener.
 */
package com.oplus.aiunit.vision

object UnregisterDetectionLog : () -> String? {
    override fun invoke(): String? = "[unregisterDetectionPluginDownloadListener]"
}

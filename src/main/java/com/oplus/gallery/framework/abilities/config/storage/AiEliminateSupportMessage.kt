/*
 * Builds the log line that reports AI eliminate support, showing each of the four flags as a name
 * and value pair; nothing is formatted until invoke is called.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class AiEliminateSupportMessage(private val isSupport: Boolean,
                                        private val isDeviceSupport: Boolean,
                                        private val needQueue: Boolean,
                                        private val isOffline: Boolean) : () -> String? {
    override fun invoke(): String? {
        // The needQueue value is printed under the label isQueued, so searching logs for needQueue
        // will find nothing.
        return StringBuilder("[isAiEliminateSupported] isSupport:").append(isSupport)
            .append(", isDeviceSupport:").append(isDeviceSupport)
            .append(", isQueued:").append(needQueue)
            .append(", isOffline:").append(isOffline).toString()
    }
}

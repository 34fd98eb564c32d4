/*
 * Formats a track topology change log line from the request code and sink description key on each
 * invoke.
 */
package com.oplus.aiunit.vision

class TrackTopologyLogMessage(
    private val requestCode: Int,
    private val sinkDescriptionKey: String
): () -> String? {
    override fun invoke(): String = buildString {
        append("[observeTrackTopologyChanging] requestCode = ")
            .append(requestCode)
            .append(" sinkDescriptionKey = ")
            .append(sinkDescriptionKey)
    }

}

/*
 * Builds a log line holding the transcoding channel's current state, which is read each time this
 * is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel

class CancelTaskStateLog(
    private val channel: HeifTransformChannel
) : () -> String? {
    override operator fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("cancelTranscodingTask currentState = ").append(channel.currentState).toString()
    }
}

package com.oplus.aiunit.vision

import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel

/**
 * Log message for a finished transform future of [HeifTransformChannel].
 */
class HeifFutureDoneMessage(
    private val channel: HeifTransformChannel,
) : () -> String? {
    /**
     * Reads the channel's count and state when the message is built, not when this object is
     * created.
     */
    override operator fun invoke() = "transform.onFutureDone futureDoneCount=" + channel.finishedCount + " currentState=" + channel.currentState
}

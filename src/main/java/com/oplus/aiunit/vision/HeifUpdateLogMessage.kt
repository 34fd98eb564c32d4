/*
 * Builds a log line giving the time elapsed since the HEIF channel started.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel

class HeifUpdateLogMessage(
    private val currentTime: Long,
    private val channel: HeifTransformChannel,
) : () -> String {
    /**
     * currentTime is fixed at construction, but startTime is read when the text is built.
     */
    override fun invoke(): String = "handleMessage. continue update ${currentTime - channel.startTime}"
}

/*
 * Builds a lazy log message with the time elapsed from the channel's start time to the captured
 * time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel

class HeifTimeCostLog(
    private val currentTime: Long,
    private val channel: HeifTransformChannel,
) : () -> String? {
    override fun invoke(): String? {
        // startTime is read when the message is built; for example, a captured time of 1500 minus
        // 1200 logs 300.
        return "handleMessage. time cost = ".newLogBuilder()
            .append(currentTime - channel.startTime).toString()
    }
}

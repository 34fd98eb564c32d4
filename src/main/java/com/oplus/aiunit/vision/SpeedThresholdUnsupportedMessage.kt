/*
 * Builds a log message saying the speed threshold weight factor is not supported for the
 * strategy's download spec. The spec is read when the message is built.
 */
package com.oplus.aiunit.vision

import com.oplus.cloudkitlib.strategy.ParallelDownloadCountStrategy

class SpeedThresholdUnsupportedMessage(
    private val downloadSpec: ParallelDownloadCountStrategy
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("getSpeedThresholdWeightFactor, not support ")
            .append(downloadSpec.downloadSpec)
            .toString()
    }
}

/*
 * Builds, only when invoked, a log line reporting whether HDR images are supported on the sub
 * display.
 */
package com.oplus.aiunit.vision

internal class CollectFeaturesLogLambda(
    private val supportHdrImageOnSubDisplay: Boolean
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("collectFeatures supportHdrImageOnSubDisplay: ")
            .append(supportHdrImageOnSubDisplay)
            .toString()
    }
}

/*
 * Builds, only when invoked, a log line giving the time collectFeatures took.
 */
package com.oplus.aiunit.vision

class CollectFeaturesCostMessage(private val timeCosts: Long) : () -> String? {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("collectFeatures costs ").append(timeCosts).toString()
}

/*
 * Builds, only when invoked, a log line giving the buildAllXqipMemCache cost time.
 */
package com.oplus.aiunit.vision

internal class CacheBuildLogMessage(private val costTime: Long) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("buildAllXqipMemCache costTime=").append(costTime).toString()
    }
}

/*
 * Builds, only when invoked, a log line showing the isChainFromCamera flag, labelled as
 * shouldEnable, for screen brighten uniformity.
 */
package com.oplus.aiunit.vision

internal class NotifyScreenBrightenLogLambda(
    private val isChainFromCamera: Boolean
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[notifyScreenBrightenUniformity] shouldEnable=isChainFromCamera=")
            .append(isChainFromCamera)
            .toString()
    }
}

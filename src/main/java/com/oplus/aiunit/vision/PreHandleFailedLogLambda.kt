/*
 * Builds, only when invoked, a pre-handle failure log line by passing the prefix builder, the
 * reason and a fixed suffix to CommonMathUtils.appendAndToString.
 */
package com.oplus.aiunit.vision

internal class PreHandleFailedLogLambda(
    private val reason: String
) : Function0<String?> {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("[preHandleFailed] reason=")
        return CommonMathUtils.appendAndToString(
            builder,
            reason,
            ". callbackAfterDone will not be call!"
        )
    }
}

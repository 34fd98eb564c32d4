/*
 * Builds, when invoked, a log line naming the thread that runs detection.
 */
package com.oplus.aiunit.vision

object DetectThreadLogLambda : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[detectImmediately]. exec,thread:").append(Thread.currentThread().name).toString()
    }
}

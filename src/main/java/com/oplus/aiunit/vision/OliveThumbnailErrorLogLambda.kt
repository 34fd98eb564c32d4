/*
 * Lazily builds an error log line for olive thumbnail loading by appending the captured
 * throwable's message to a fixed prefix.
 */
package com.oplus.aiunit.vision

final class OliveThumbnailErrorLogLambda(private val e: Throwable) : Function0<String> {

    override fun invoke(): String {
        return LogStringHelper.appendThrowableMessage(
            this.e,
            LogMessageBuilder.newLogBuilder("<loadOliveThumbnailDataList> got error: "),
        ).toString()
    }
}

/*
 * Builds a log line for a failed video-size lookup, letting ListAppender.appendThrowableMessage
 * add the error.
 */
package com.oplus.aiunit.vision

class VideoSizeErrorLogger(val error: Throwable) : () -> String? {

    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("<getVideoSpecification> retrieve video size got error: ")
        return ListAppender.appendThrowableMessage(error, builder)
    }
}

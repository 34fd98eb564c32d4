/*
 * Fixed log line: the video finished during slide-down, so immersion stays.
 */
package com.oplus.aiunit.vision

object VideoPlayCompletedLogMessage : Function0<String?> {
    override fun invoke(): String = "{updateInternalPhotoStatus] video is play completed , but is in slide down. don't exit immersion  "
}

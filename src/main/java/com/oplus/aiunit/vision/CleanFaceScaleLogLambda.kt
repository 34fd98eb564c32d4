/*
 * Builds, only when invoked, a log message giving how long scaling the clean-face bitmap took
 * since the start time captured at construction.
 */
package com.oplus.aiunit.vision


class CleanFaceScaleLogLambda(
    private val startTime: Long
) : Function0<String> {
    override fun invoke(): String {
        val pref = "[setCleanFaceBitmap] scale bitmap cost time = "
        val builder = LogMessageBuilder.newLogBuilder(pref)
        val startTime = this.startTime
        return ElapsedTimeFormatter.appendElapsedTime(startTime, builder)
    }
}

/*
 * Lazily supplies the log message for skipping the LnSResultView while a video is playing.
 */
package com.oplus.aiunit.vision

object LnSLaunchBlockedLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onLnSLaunchParamsChanged] can't create LnSResultView because the video is playing"
    }
}

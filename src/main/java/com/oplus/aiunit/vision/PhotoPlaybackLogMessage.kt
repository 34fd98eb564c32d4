package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class PhotoPlaybackLogMessage() : () -> String? {
    override fun invoke(): String? = "playback check is running, click ignored"
}

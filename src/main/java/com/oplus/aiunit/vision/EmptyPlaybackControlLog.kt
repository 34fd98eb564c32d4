package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class EmptyPlaybackControlLog(private val controller: Any?) : () -> String? {
    override fun invoke(): String? = "playback control is empty, view dropped, controller=$controller"
}

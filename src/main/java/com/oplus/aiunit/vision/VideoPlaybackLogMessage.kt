/*
 * A singleton that always returns the same log text for checkVideoPlaySmoothly rejecting a wrong
 * or NaN playback size or fps.
 */
package com.oplus.aiunit.vision

object VideoPlaybackLogMessage : () -> String {
    override fun invoke(): String {
        return "[checkVideoPlaySmoothly] playbackInfo size or videoFps is wrong or NaN, return!"
    }
}

/*
 * Constant log supplier for playback progress updates skipped on non-video items.
 */
package com.oplus.aiunit.vision

object PlaybackIgnoredLog : () -> String? {
    override fun invoke(): String? {
        return "[updatePlaybackProgress] ignore, not a video"
    }
}

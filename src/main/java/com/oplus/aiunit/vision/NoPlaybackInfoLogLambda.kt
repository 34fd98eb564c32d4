/*
 * Supplies a fixed log line for when playback progress has no playback info.
 */
package com.oplus.aiunit.vision

object NoPlaybackInfoLogLambda : Function0<String> {
    override fun invoke(): String = "[updatePlaybackProgress] no playbackInfo"
}

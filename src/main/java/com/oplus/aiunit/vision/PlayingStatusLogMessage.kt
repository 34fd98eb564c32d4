/*
 * Lazily builds the updatePlayingStatus log line, appending the flag as true or false after the
 * prefix.
 */
package com.oplus.aiunit.vision

/**
 * 更新播放状态时的日志内容
 */
internal class PlayingStatusLogMessage(
    private val isPlaying: Boolean,
) : () -> String? {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[updatePlayingStatus] isPlaying=").append(isPlaying)
            .toString()
    }
}

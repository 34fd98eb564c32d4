package com.oplus.gallery.cast_page.viewmodel.playbackcontrol

/**
 * 视频播放信息
 *
 * @param playerToken 播放器标签
 * @param isMuted 播放器是否静音
 * @param isPlaying 播放器是否在播放
 * @param isSeeking 播放器是否在跳转位置, 通常 seekBar 交互之类的
 * @param duration 视频时长
 * @param positionInPercent 当前播放位置的比例, 取值范围 [0, 1] 之间
 * @param isAudioValid 音频是否有效
 * @param isHDRVideo 是否为 HDR 视频
 */
data class PlaybackInfo(
    val playerToken: Int = 0,
    val isMuted: Boolean = false,
    val isPlaying: Boolean = false,
    val isSeeking: Boolean = false,
    val duration: Long = 0L,
    val positionInPercent: Double = 0.0,
    val isAudioValid: Boolean = true,
    val isHDRVideo: Boolean = false,
) {
    /**
     * 是否已完成播放
     */
    val isPlayCompleted: Boolean
        get() = positionInPercent == 1.0

    /**
     * Compares only playerToken, so infos from the same player match even when mute, play or
     * position state differs, unlike data-class equals.
     */
    fun isPlayerEquals(info: PlaybackInfo?): Boolean {
        // A null info never matches.
        return info != null && playerToken == info.playerToken
    }
}

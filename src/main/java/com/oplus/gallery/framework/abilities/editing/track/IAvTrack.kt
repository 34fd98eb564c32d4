package com.oplus.gallery.framework.abilities.editing.track

/**
 * 轨道
 */
interface IAvTrack {
    /**
     * 名称
     */
    val name: String

    /**
     * 类型
     */
    val type: AvTrackType

    /**
     * Kind of media a track carries.
     */
    enum class AvTrackType {
        VIDEO,      // 视频轨道
        AUDIO,      // 音频轨道
        SUBTITLE    // 字幕轨道
    }
}

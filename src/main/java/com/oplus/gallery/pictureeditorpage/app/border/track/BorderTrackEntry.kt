package com.oplus.gallery.pictureeditorpage.app.border.track

/**
 * 边框埋点
 */
data class BorderTrackEntry(
    /**
     * 结果类型。
     */
    val resultType: Int,
    /**
     * 云端模式。
     */
    val device: Int,
    /**
     * 边框类型。
     */
    val borderType: Int
)

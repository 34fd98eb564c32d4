package com.oplus.gallery.videoeditor.data

/**
 * 视频规格类
 * @param width 宽度
 * @param height 高度
 * @param fps 帧率
 */
data class VideoSpecification(
    var width: Int,
    var height: Int,
    var fps: Float,
)

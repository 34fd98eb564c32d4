/*
 * Builds the processing parameter strings appended to cloud thumbnail requests: one for images and
 * one for videos. Both getters fill the same four placeholders from the width, height, quality
 * enum value and format enum value, differing only in the leading media type. For example, 200 by
 * 300 with Q_65 and JPG yields "image/resize,w_200,h_300/quality,Q_65/format,jpg" or the same
 * string starting with "video".
 */
package com.oplus.gallery.framework.abilities.ocloudsync.file

internal class CloudThumbInfo(
    val width: Int,
    val height: Int,
    val qualityType: QualityType,
    val formatType: FormatType,
) {

    /**
     * 图片缩略图处理参数
     */
    val urlThumbInfoParam: String
        get() {
            return String.format(
                LOW_THUMB_PARAM,
                width,
                height,
                qualityType.qualityType,
                formatType.formatType,
            )
        }

    /**
     * 视频缩略图处理参数
     */
    val videoUrlThumbInfoParam: String
        get() {
            return String.format(
                VIDEO_LOW_THUMB_PARAM,
                width,
                height,
                qualityType.qualityType,
                formatType.formatType,
            )
        }

    internal enum class QualityType(val qualityType: String) {
        Q_65("Q_65"),
        Q_90("Q_90"),
    }

    internal enum class FormatType(val formatType: String) {
        JPG("jpg"),
        BMP("bmp"),
        GIF("gif"),
        PNG("png"),
        WEBP("webp"),
        HEIC("heic"),
    }

    companion object {
        private const val LOW_THUMB_PARAM = "image/resize,w_%s,h_%s/quality,%s/format,%s"
        private const val VIDEO_LOW_THUMB_PARAM = "video/resize,w_%s,h_%s/quality,%s/format,%s"
    }
}

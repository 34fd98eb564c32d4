package com.oplus.gallery.framework.abilities.videoedit.data

/**
 * This is a plain class, not a data class, so equals compares identity. Every property is mutable
 * and starts at zero, null or -1.
 */
class StickerInfo {
    /**
     * 从视频的什么时候开始应用Sticker
     */
    var inTime: Long = 0L


    /**
     * 到视频的什么时候结束应用Sticker
     */
    var outTime: Long = 0L

    /**
     * Sticker资源的宽度
     */
    var width: Int = 0

    /**
     * Sticker资源的高度
     */
    var height: Int = 0

    /**
     * Sticker路径
     */
    var filePath: String? = null

    /**
     * stickerType
     * StaticSticker => 0
     * DynamicSticker => 1
     * AnimatedSticker => 2
     */
    var stickerType: Int = 0

    /**
     * 表示Sticker的与Clip跟随关系
     * -1：不随视频剪辑, -2: 随当前激活的视频剪辑, else: 随index指定的VideoClip.
     */
    var withClip: Int = -1

    /**
     * These values match the numbers listed in the stickerType comment above. The default
     * stickerType of 0 is TYPE_STATIC_STICKER.
     */
    companion object {
        /**
         * static sticker type
         */
        const val TYPE_STATIC_STICKER = 0

        /**
         * dynamic sticker type
         */
        const val TYPE_DYNAMIC_STICKER = 1

        /**
         * animated sticker type
         * @see repeatType
         */
        const val TYPE_ANIMATED_STICKER = 2

        /**
         * The values 0, 1 and 2 are for repeatType, which defaults to 0, i.e. REPEAT_TYPE_NONE.
         */
        const val REPEAT_TYPE_NONE = 0

        const val REPEAT_TYPE_REPEAT = 1

        const val REPEAT_TYPE_LAST_FRAME = 2
    }
    /**
     * extra param
     */
    var extraFlags: Int = 0

    /**
     * repeat type, one of the REPEAT_TYPE_ constants
     */
    var repeatType: Int = 0
    /**
     * filePath is left out of the printed form. Every other property is included.
     */
    override fun toString(): String {
        return "StickerInfo(inTime=$inTime, outTime=$outTime, width=$width, height=$height, " +
            "stickerType=$stickerType, withClip=$withClip, extraFlags=$extraFlags, " +
            "repeatType=$repeatType)"
    }
}

/*
 * Builds and decodes integer thumbnail cache keys: the low six bits hold a type and the bits above
 * hold a target size in pixels. Resource sizes and multipliers are read once in init, while screen
 * sizes from ScreenUtils are read on every call, so the same input can give another key after a
 * display change. getExtendThumbnailKey compares the image's longer side with the screen's short
 * side to choose a micro, small, middle or full size, and getTargetSizeInType turns any key back
 * into pixels.
 */
package com.oplus.gallery.foundation.cache

import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ThumbnailSizeUtils {
    /**
     * Lower bound for the default full thumbnail width, and the fixed target size for types 1 and
     * 6.
     */
    const val THUMBNAIL_SIZE_PHOTO = 960

    const val TYPE_THUMBNAIL = 1

    const val TYPE_CUSTOM_STICKER = 18

    // 5: 大缩略图
    const val TYPE_LARGE_THUMBNAIL = 5

    // 6: 视频缩略图
    const val TYPE_LARGE_THUMBNAIL_VIDEO = 6

    // 14: 最短边为1280
    const val TYPE_LARGE_SHORTEST_SIZE_1280 = 14

    /**
     * Types 15, 16 and 8 have no fixed size in getTargetSizeInType, so their keys must carry a
     * positive size above the low six bits.
     */
    const val TYPE_LARGE_LNS_CUSTOM_THUMBNAIL = 15

    const val TYPE_GROUP_PHOTO_FACE_THUMBNAIL = 16

    // 7: 超大缩略图
    const val TYPE_SUPER_LARGE_THUMBNAIL = 7

    const val HDR_GAIN_MAP_MAX_HEIGHT = 3616

    // 中缩略图的宽高比
    const val MIDDLE_THUMB_HEIGHT_WIDTH_RATIO = 2

    const val TYPE_FACE_THUMBNAIL = 8

    val microThumbnailWidthThreshold: Int
    val microThumbnailSmallSize: Int
    val microThumbnailLargeSize: Int
    val videoThumbnailSize: Int

    // 只允许调小
    @JvmStatic
    var largeThumbnailTargetSize: Int = 4096
        set(value) {
            // A value that is not below the current one is ignored; for example, after setting
            // 2048, a later 3000 leaves 2048.
            if (value < field) {
                field = value
            }
        }

    val fullThumbnailMultiplier: Float
    val middleThumbnailMultiplier: Float
    val smallThumbnailMultiplier: Float

    /**
     * Runs on first access to the object, so the context must already be available; a property
     * value that is not a number makes toFloat throw.
     */
    init {
        val resources = ContextGetter.getContext().resources
        microThumbnailWidthThreshold = resources.getDimensionPixelSize(R.dimen.common_micro_thumbnail_item_width_threshold_105dp)
        microThumbnailSmallSize = resources.getDimensionPixelSize(R.dimen.common_microthumbnail_target_size_85dp)
        microThumbnailLargeSize = resources.getDimensionPixelSize(R.dimen.common_microthumbnail_target_size_118dp)
        videoThumbnailSize = resources.getDimensionPixelSize(R.dimen.common_video_player_thumbnail_size)

        fullThumbnailMultiplier = GallerySystemProperties.get("debug.thumbnail.full.multi", "0.8").toFloat()
        middleThumbnailMultiplier = GallerySystemProperties.get("debug.thumbnail.middle.multi", "0.625").toFloat()
        smallThumbnailMultiplier = GallerySystemProperties.get("debug.thumbnail.small.multi", "0.375").toFloat()
    }

    @JvmStatic
    fun getMicroThumbnailKey(width: Int): Int {
        val size = if (width > microThumbnailWidthThreshold) {
            microThumbnailLargeSize
        } else {
            microThumbnailSmallSize
        }
        // For example, a 300 px size gives 300 shl 6 = 19200, and adding type 2 gives key 19202.
        return size shl 6 or 0b000010
    }

    // key = target size shl 6 or type
    @JvmStatic
    fun getMicroThumbnailKey(): Int {
        // Width 0 is never above a non-negative threshold, so this picks the small size.
        return getMicroThumbnailKey(0)
    }

    @JvmStatic
    fun getVideoMicroThumbnailKey(width: Int): Int {
        // Widths above the video size fall back to the small micro size; otherwise the video size
        // is used, tagged with type 3.
        val size = if (width > videoThumbnailSize) {
            microThumbnailSmallSize
        } else {
            videoThumbnailSize
        }
        return size shl 6 or 0b000011
    }

    @JvmStatic
    fun getVideoMicroThumbnailKey(): Int {
        return getVideoMicroThumbnailKey(0)
    }

    @JvmStatic
    fun getFullThumbnailKey(width: Int): Int {
        return width shl 6 or 0b001010
    }

    @JvmStatic
    fun getExtendThumbnailKey(width: Int, height: Int): Int {
        // Traced with a 1080 px short side, the default multipliers and a 300 px micro size: a
        // 400x400 image is within the 540 limit, and 400 > 375 passes the square test, so the size
        // is 405 and the key is 405 shl 6 or 11 = 25931.
        val maxSize = width.coerceAtLeast(height)
        val targetSize = when {
            maxSize <= (ScreenUtils.realScreenShortSide * 0.5F).toInt() -> {
                // Only square images can stay on the micro key; they switch to the extend size
                // when larger than 1.25 times the micro size, or larger than a quarter of the
                // short side when that quarter exceeds the micro size.
                val useExtendSize = if (width == height) {
                    val microSize = getTargetSizeInType(getMicroThumbnailKey(width))
                    val quarterSize = (ScreenUtils.realScreenShortSide * 0.25F).toInt()
                    (maxSize > quarterSize && quarterSize > microSize) || maxSize > microSize * 1.25F
                } else {
                    true
                }
                if (!useExtendSize) {
                    // Returns a type 2 micro key instead of a type 11 key.
                    return getMicroThumbnailKey(width)
                }
                (ScreenUtils.realScreenShortSide * smallThumbnailMultiplier).toInt()
            }
            // For example, a 700x500 image on a 1080 px short side is within 810 and gets 675.
            maxSize <= (ScreenUtils.realScreenShortSide * 0.75F).toInt() -> (ScreenUtils.realScreenShortSide * middleThumbnailMultiplier).toInt()
            else -> getTargetSizeInType(getFullThumbnailKey())
        }
        return targetSize shl 6 or 0b001011
    }

    @JvmStatic
    fun getFullThumbnailKey(): Int {
        // For example, a 1440 px display width with the 0.8 default gives 1152; below 1200 px, the
        // 960 floor wins.
        return getFullThumbnailKey(THUMBNAIL_SIZE_PHOTO.coerceAtLeast((ScreenUtils.displayScreenWidth * fullThumbnailMultiplier).toInt()))
    }

    @JvmStatic
    fun isFullThumbnailKey(key: Int): Boolean {
        return key and 0b111111 == 0b001010
    }

    @JvmStatic
    fun isMicroThumbnailKey(key: Int): Boolean {
        return key and 0b111111 == 0b000010
    }

    @JvmStatic
    fun isVideoMicroThumbnailKey(key: Int): Boolean {
        return key and 0b111111 == 0b000011
    }

    @JvmStatic
    fun isShortestSideThumbnail(key: Int): Boolean {
        // Compares the whole key, so only the bare value 14 with no size bits matches.
        return key == TYPE_LARGE_SHORTEST_SIZE_1280
    }

    @JvmStatic
    fun isExtendThumbnailKey(key: Int): Boolean {
        return key and 0b111111 == 0b001011
    }

    @JvmStatic
    fun isSpecialFullThumbnailSize(key: Int): Boolean {
        // True for full keys built with a width other than the current default, such as 960 shl 6
        // or 10 on a display whose default is 1152.
        return isFullThumbnailKey(key) && key shr 6 != THUMBNAIL_SIZE_PHOTO.coerceAtLeast(
            (ScreenUtils.displayScreenWidth * fullThumbnailMultiplier).toInt()
        )
    }

    @JvmStatic
    fun getThumbKeyString(key: Int): String {
        // For example, key 19202 prints as 19202[2,300].
        return "$key[${key and 0b111111}${','}${key shr 6}]"
    }

    @JvmStatic
    fun getTargetSizeInType(key: Int): Int {
        val type = key and 0b111111
        return when (type) {
            TYPE_THUMBNAIL -> THUMBNAIL_SIZE_PHOTO
            TYPE_LARGE_THUMBNAIL -> largeThumbnailTargetSize
            TYPE_LARGE_THUMBNAIL_VIDEO -> THUMBNAIL_SIZE_PHOTO
            TYPE_LARGE_SHORTEST_SIZE_1280 -> 1280
            TYPE_CUSTOM_STICKER -> 2156
            TYPE_SUPER_LARGE_THUMBNAIL -> 1440
            else -> {
                // Other types carry their size in the key; key 2, with size 0, throws, as does any
                // negative key.
                val size = key shr 6
                if (size <= 0) {
                    throw IllegalArgumentException("getTargetSizeInType size error, key:$key, type:$type")
                }
                size
            }
        }
    }
}

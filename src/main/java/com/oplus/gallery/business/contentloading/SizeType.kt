package com.oplus.gallery.business.contentloading

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils

/**
 * 描述请求的类型。
 */
sealed class SizeType(open var type: Int, open val thumbnailType: Int) {

    /**
     *  请求图片解码后的最大尺寸.
     */
    data class FullResolution(
        override var type: Int,
        override val thumbnailType: Int = ThumbnailSizeUtils.getFullThumbnailKey()
    ) : SizeType(type, thumbnailType) {
        /**
         * Replaces the generated toString; equals and hashCode stay generated and compare class,
         * type and thumbnailType.
         */
        override fun toString(): String {
            return LogTextBuilderUtils.newLogBuilder("FullResolution(type=").append(type).append(", thumbnailType=")
                .append(thumbnailType).append(')').toString()
        }
    }

    /**
     * 请求最大的缩略图.
     */
    data class FullThumb(
        override var type: Int,
        override val thumbnailType: Int = ThumbnailSizeUtils.getFullThumbnailKey()
    ) : SizeType(type, thumbnailType) {
        /**
         * Has the same default thumbnailType as FullResolution, yet the two never compare equal,
         * since data class equality also requires the same class.
         */
        override fun toString(): String {
            return LogTextBuilderUtils.newLogBuilder("FullThumb(type=").append(type).append(", thumbnailType=")
                .append(thumbnailType).append(')').toString()
        }
    }

    /**
     * 请求最小的缩略图, 可以保持与内容源原始比例, 也可以裁剪为固定的尺寸.
     *
     * @param type The type of the request.
     * @param thumbnailType The thumbnailType of the request.
     * @param isSquareStyle If true, the thumbnail will be cropped to a square.
     *                   If false, the thumbnail will keep the original ratio.
     */
    data class MicroThumb(
        override var type: Int,
        var isSquareStyle: Boolean = true,
        override val thumbnailType: Int = ThumbnailSizeUtils.getMicroThumbnailKey()
    ) : SizeType(type, thumbnailType) {
        /**
         * isSquareStyle and type are mutable constructor properties, so changing either after
         * creation changes equals and hashCode.
         */
        override fun toString(): String {
            return LogTextBuilderUtils.newLogBuilder("MicroThumb(type=").append(type).append(", isSquareStyle=")
                .append(isSquareStyle).append(", thumbnailType=").append(thumbnailType).append(')').toString()
        }
    }
}

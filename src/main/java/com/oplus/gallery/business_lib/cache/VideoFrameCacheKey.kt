/*
 * Identifies one cached video frame, taken at a given time and optionally cropped, and turns it
 * into the byte key used for cache lookup. buildKey hands its fields to makeVideoKey, passing
 * imageType as a decimal string in the type slot and the codec type unchanged. makeVideoKey folds
 * the frame time, and the crop edges when present, into a single dimension string for
 * buildCacheKey. The CacheType property is only returned by getCacheType and never reaches
 * buildCacheKey. hashCode is written by hand over all seven properties, while equals stays the
 * data-class one over the same properties.
 */
package com.oplus.gallery.business_lib.cache

import android.graphics.Rect
import com.oplus.gallery.business_lib.model.data.base.Path

@Deprecated(message = "过时了，后续不对业务开放，仅业务内部使用，待改造", replaceWith = ReplaceWith("使用缓存能力 ICachingAbility 替代"))
data class VideoFrameCacheKey(
    val filePath: Path,
    val type: CacheType,
    val imageType: Int,
    val dateModifiedInSec: Long,
    val videoTimeMills: Long,
    val codecType: String? = null,
    val cropRect: Rect? = null,
) : MediaCacheKey {

    /**
     * Selects the target cache only; it is not one of the values that makeVideoKey passes into the
     * byte key.
     */
    override fun getCacheType(): CacheType = type

    /**
     * In makeVideoKey, a crop of left 0, top 0, right 100, bottom 50 at 1500 ms gives the
     * dimension "0,0,100,50,1500". With no crop the dimension is just "1500", so cropped and
     * uncropped frames at the same time get different dimension strings.
     */
    companion object {
        /**
         * 如果是取缩略图，建议认为磁盘上已经存在，所以大部分field取默认值即可；
         * 如果是取original，建议对dateModified、imageType等参数传参
         */
        @JvmStatic
        fun makeVideoKey(
            path: Path,
            type: String,
            dateModifiedInSec: Long,
            videoTimeMills: Long,
            cropRect: Rect? = null,
            codecType: String? = null,
        ): ByteArray = buildCacheKey(
            filePath = path,
            dateModifiedInSec = dateModifiedInSec,
            type = type,
            dimension = if (cropRect != null) {
                "${cropRect.left},${cropRect.top},${cropRect.right},${cropRect.bottom},${videoTimeMills}"
            } else {
                "${videoTimeMills}"
            },
            codecType = codecType
        )
    }


    //******************************** MediaCacheKey ****************************************************************
    override fun buildKey(): ByteArray = makeVideoKey(
        path = this.filePath,
        type = this.imageType.toString(),
        dateModifiedInSec = this.dateModifiedInSec,
        videoTimeMills = this.videoTimeMills,
        cropRect = this.cropRect,
        codecType = this.codecType
    )

    //******************************** override ****************************************************************
    override fun hashCode(): Int {
        // Starts from the path's hash and folds in each later property with the multiplier 31. A
        // null codecType or cropRect adds 0, so keys that differ only in which nullable fields are
        // null can still collide.
        var result = filePath.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + imageType.hashCode()
        result = 31 * result + dateModifiedInSec.hashCode()
        result = 31 * result + videoTimeMills.hashCode()
        result = 31 * result + (codecType?.hashCode() ?: 0)
        // Android's Rect computes its hash from its four edges, so two keys whose crop rectangles
        // have equal edges hash the same here.
        result = 31 * result + (cropRect?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists all seven properties in declaration order, with null shown for a missing codec
        // type or crop.
        return StringBuilder("VideoFrameCacheKey(filePath=").append(filePath).append(", type=")
            .append(
                type
            ).append(", imageType=").append(imageType).append(", dateModifiedInSec=")
            .append(dateModifiedInSec).append(", videoTimeMills=").append(videoTimeMills).append(", codecType=")
            .append(codecType).append(", cropRect=").append(cropRect).append(')').toString()
    }


}

/*
 * Carries the inputs for fetching a resource, such as thumbnail type, target size, blur radius and
 * cache and source permissions, together with output flags that the provider writes back. It
 * overrides the AbsOptions properties with its own defaults; most notably, the cache operation
 * defaults to memory read plus disk read-write rather than read-all. When minWidth or minHeight is
 * left at -1, it falls back to the size that ThumbnailSizeUtils gives for the thumbnail type. A
 * secondary constructor covers the common case and fixes every other parameter to its default.
 */
package com.oplus.gallery.framework.abilities.resourcing.options

import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.annotation.GalleryApp
import com.oplus.gallery.framework.annotation.GalleryFramework

// 运行参数，配置资源获取参数
@GalleryApp
open class ResourceGetOptions(
    // 入参设置，请求的缩略图类型
    var inThumbnailType: Int = THUMBNAIL_TYPE_NONE,
    // 入参设置，目标宽度和高度
    var targetWidth: Int = -1,
    var targetHeight: Int = -1,
    // 入参设置，缩略图模糊半径
    var inBlurRadius: Float = INVALID_BLUR_RADIUS,
    override var inStorageQuality: StorageQuality = StorageQuality.NOT_CARE,
    override var inFrameAtTime: Long = 0,
    override var inCropParams: CropParams = CropParams.centerRectCrop(),
    override var inCacheOperation: CacheOperation = CacheOperation.ReadMemCache + CacheOperation.ReadWriteDiskCache,
    var inSourceOperation: SourceOperation = SourceOperation.ReadAll,
    // 入参设置，是否支持low resolution重试
    var inLowResolutionRetry: Boolean = false,
    // 是否唯一杜比码率
    var singleDolbyCodeDevice: Boolean = false,
    // 入参设置，是否关闭resize
    val inSkipResize: Boolean = false,
) : AbsOptions() {
    /**
     * -1 means unset, and reading it then returns
     * ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType). That value is computed on every
     * read, so it follows later changes to inThumbnailType. Any other stored value, including 0,
     * is returned as is.
     */
    var minWidth: Int = -1
        get() {
            return if (field != -1) {
                field
            } else {
                ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType)
            }
        }

    /**
     * Uses the same fallback as minWidth, so when neither is set, both resolve to the same size
     * derived from the type.
     */
    var minHeight: Int = -1
        get() {
            return if (field != -1) {
                field
            } else {
                ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType)
            }
        }

    // 出参设置，是否返回bitmap是resize过的
    @GalleryFramework
    var outLowResolution = false

    // 出参设置，是否返回bitmap是partial Bitmap
    @GalleryFramework
    var outIsPartialImage = false

    // 入参设置，是否允许解码较低分辨率的图
    var decodeLowResolutionEnabled = true

    /**
     * Takes only the type, target size, crop, cache and source arguments, and passes the primary
     * constructor's default values explicitly for all the other parameters.
     */
    constructor(
        inThumbnailType: Int = THUMBNAIL_TYPE_NONE,
        targetWidth: Int = -1,
        targetHeight: Int = -1,
        inCropParams: CropParams = CropParams.centerRectCrop(),
        inCacheOperation: CacheOperation = CacheOperation.ReadMemCache + CacheOperation.ReadWriteDiskCache,
        inSourceOperation: SourceOperation = SourceOperation.ReadAll,
    ) : this(
        inThumbnailType = inThumbnailType,
        targetWidth = targetWidth,
        targetHeight = targetHeight,
        inBlurRadius = INVALID_BLUR_RADIUS,
        inStorageQuality = StorageQuality.NOT_CARE,
        inFrameAtTime = 0L,
        inCropParams = inCropParams,
        inCacheOperation = inCacheOperation,
        inSourceOperation = inSourceOperation,
        inLowResolutionRetry = false,
        singleDolbyCodeDevice = false,
        inSkipResize = false,
    )

    /**
     * Reports only the thumbnail type (as its key string), cache operation, storage quality and
     * skip-resize flag; target sizes, blur and output flags are left out.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("ResourceGetOptions(")
            append("thumbType=${ThumbnailSizeUtils.getThumbKeyString(inThumbnailType)}")
            append(", cacheOpt=$inCacheOperation")
            append(", quality=$inStorageQuality")
            append(", skipResize=$inSkipResize")
            append(')')
        }.toString()
    }

    companion object {
        /**
         * A radius of 0 marks blur as not requested and is the default for inBlurRadius.
         */
        const val INVALID_BLUR_RADIUS = 0f

        /**
         * The default thumbnail type, used when the caller asks for no particular type.
         */
        const val THUMBNAIL_TYPE_NONE = 0
    }
}

/*
 * Produces the cached-size image for one local media item as a scheduler Job. The call method
 * serves fast-capture temporary items straight from the burst or quick caches. For every other
 * item it hands itself, a result holder and the job context to an ImageCacheCropFunction running
 * inside a pooled byte buffer, and reads the result back from that holder. Subclasses supply
 * onDecodeOriginal; decodeOriginalAndSaveCache wraps it with a decode concurrency limit, resizes
 * or crops the bitmap to the requested type's size and writes the bytes to the disk cache. That
 * write happens synchronously or on the session, depending on requestFlags. CropRatioResolver
 * decides which types are cropped and which stored crop rectangle goes into the cache key that
 * createCacheKey builds for the save path.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import com.oplus.aiunit.vision.ImageCacheCropFunction
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.cache.diskcache.SDCardMediaCacheManager
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getCropRatio
import com.oplus.gallery.business_lib.model.data.base.source.DataSourceType
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.graphic.BitmapCreator
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.OriginDecodeFlowLimiter
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import kotlin.jvm.internal.Ref

/**
 * 相册各缓存级别图请求抽象基类。子类实现 onDecodeOriginal 方法获取原图的 bitmap
 * Provides the generic function for loading a cache file or decoding the original file.
 */
abstract class ImageCacheRequest(
    val context: Context,
    val session: WorkerSession,
    internal val options: ResourceGetOptions,
    val localItem: LocalMediaItem,
    private val sourceVersion: Long = 0,
    var requestFlags: Int = REQUEST_FLAG_NONE,
) : Job<ImageData> {

    /**
     * Fixed from the options at construction; every size, crop and key choice in this request
     * derives from it, though the save and key methods also accept an explicit type so a side copy
     * can be stored under another key.
     */
    internal val thumbnailType: Int = options.inThumbnailType

    /**
     * the display size of the request in ROM cache type
     * */
    private val targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
    /**
     * Computed once from the file path, with a null path judged as an empty string; the value 6 is
     * treated as the SD card source by the decode gate and the save bookkeeping.
     */
    private val sourceType = DataSourceType.judgeSourceType(localItem.filePath ?: "")
    /**
     * A getter rather than a stored value, so it asks ThumbnailSizeUtils on every read; it gives
     * the long-side target of the full thumbnail type.
     */
    private val fullTargetSize: Int
        get() {
            return ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
        }

    /**
     * Built per request; it reads the item's crop rectangle set once, when it is constructed.
     */
    internal val cropRatioResolver: CropRatioResolver = CropRatioResolver(context, localItem)
    /**
     * Item path plus a type label, built lazily on first use; the branches are tested in order so
     * the first match wins, and any type none of them recognises gets ",?".
     */
    internal val defaultDebugTag by lazy {
        StringBuilder().append(localItem.path).append(
            when {
                thumbnailType == 1 -> {
                    ",THUMBNAIL"
                }

                ThumbnailSizeUtils.isFullThumbnailKey(thumbnailType) -> {
                    ",FULL_THUMBNAIL"
                }

                ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) -> {
                    ",MICRO_THUMBNAIL"
                }

                ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType) -> {
                    ",MINOR_THUMBNAIL"
                }

                thumbnailType == 5 -> {
                    ",LARGE_THUMBNAIL"
                }

                else -> {
                    ",?"
                }
            }
        ).toString()
    }

    /**
     * 根据缓存类型创建缓存key
     * */
    fun createCacheKey(thumbnailType: Int): MediaCacheKey {
        // A crop goes into the key only when the type is one of the cropped types and the item
        // actually has stored rectangles.
        val isCropRequired =
            cropRatioResolver.isCropRequired(thumbnailType) && cropRatioResolver.cropRects.isNotEmpty()
        // 获取裁剪区域
        val cropRect: CropRect? = if (isCropRequired && !ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType)) {
            // 根据请求的targetWidth和targetHeight计算出比率
            val cropRatioResolved = cropRatioResolver.resolveCropRatio(thumbnailType, options)
            // The lookup can still yield null when the resolved ratio has no stored rectangle,
            // which the debug real-time auto-crop property allows; the key then carries no crop.
            cropRatioResolver.cropRects[cropRatioResolved]
        } else {
            null
        }

        // Any change to type, path, modification seconds, sourceVersion (default 0), crop
        // rectangle or the Dolby marker produces a different key and therefore a different disk
        // cache entry.
        return ImageCacheKey.create(
            thumbnailType,
            localItem.path,
            localItem.dateModifiedInSec,
            sourceVersion,
            cropRect?.rect,
            if (VideoTypeUtils.isDolbyVideo(localItem)) {
                "video/dolby-vision"
            } else {
                null
            }
        )
    }

    /**
     * Just for decode original picture or video stage
     */
    abstract fun onDecodeOriginal(jc: JobContext, decodeType: Int): ImageData?

    /**
     * @param debugTag just for debug
     * */
    open fun decodeOriginalAndSaveCache(
        jc: JobContext, losslessCache: Boolean,
        debugTag: String,
    ): ImageData? {
        // When the gate refuses, nothing is decoded or saved and the method falls through to
        // return null after logging.
        if (canDecodeOriginal(thumbnailType, sourceType)) {
            // HEIF micro thumbnails and small extend thumbnails are decoded as full thumbnails.
            val decodeType: Int = if ((
                    ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) ||
                        (ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType) && targetSize <= fullTargetSize)
                    ) &&
                ImageTypeUtils.isHeif(localItem.path)
            ) {
                // Example: a HEIF micro thumbnail is decoded with the full-thumbnail type, so the
                // subclass produces a full-size bitmap. The resize branch below then also stores a
                // full thumbnail from it before cutting the micro one. Non-HEIF items keep their
                // own type.
                ThumbnailSizeUtils.getFullThumbnailKey()
            } else {
                thumbnailType
            }

            val now = System.currentTimeMillis()
            // The limiter is sized by the item's pixel count; release sits in finally so the slot
            // is returned whether decoding returns normally or throws.
            val data: ImageData? = try {
                // 这里限制原图解码并发
                OriginDecodeFlowLimiter.acquire(localItem.width * localItem.height)
                onDecodeOriginal(jc, decodeType)
            } finally {
                OriginDecodeFlowLimiter.release()
            }
            if (GProperty.DEBUG) {
                GLog.d(
                    TAG,
                    "decodeOriginalAndSaveCache, onDecodeOriginal debugTag={$debugTag}" +
                        ", file:${PathMask.mask(localItem.filePath)}, spend={${System.currentTimeMillis() - now}}ms"
                )
            }

            // A cancelled job or a decoder that returned nothing ends here, with nothing written
            // to the cache.
            if (jc.isCancelled || data == null) {
                return null
            }
            val bmp = data.bitmap
            if (null == bmp) {
                // Source type 6 is the SD card source.
                if (sourceType == 6) {
                    // The refreshed state is what canDecodeOriginal reads, so later micro requests
                    // for this SD card source can be refused without decoding.
                    if (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) ||
                        ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType)
                    ) {
                        // When a micro tib decoder is failed, refresh the sdcard media cache manager state.
                        SDCardMediaCacheManager.sdcardState = OplusEnvironment.getexternalSdState()
                    }
                }
                GLog.w(TAG) {
                    "decodeOriginalAndSaveCache orig failed, bmp is null. debugTag=$debugTag"
                }
                return null
            }

            // Micro and extend thumbnails are resized and cropped, others are resized by the long side.
            val isExtendThumbnail = ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType)
            // Only micro, video micro and extend types take the resize-and-crop branch; every
            // other type is only scaled by its long side.
            val isNeedResize = ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) ||
                ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailType) || isExtendThumbnail
            val resizedBitmap = if (isNeedResize) {
                // When the decode ran at full size, a full thumbnail is resized from the same
                // bitmap and stored under the full-thumbnail key, so later full requests hit the
                // cache; a failed resize is only logged.
                if (ThumbnailSizeUtils.isFullThumbnailKey(decodeType) ||
                    (
                        ThumbnailSizeUtils.isExtendThumbnailKey(decodeType) &&
                            targetSize >= fullTargetSize &&
                            ImageTypeUtils.isHeif(localItem.path)
                        )
                ) {
                    // Resizing goes through the shared pooled bitmapCreator, so the new bitmap may
                    // come from BitmapPools.
                    BitmapUtils.resizeByLongSide(bmp, bitmapCreator, fullTargetSize, false, false)
                        ?.let {
                            saveBitmapToCache(jc, it, ThumbnailSizeUtils.getFullThumbnailKey(), losslessCache)
                        } ?: GLog.w(
                        TAG,
                        "decodeOriginalAndSaveCache resize bitmap failed, bitmap is null! $debugTag"
                    )
                }
                // Extend thumbnails pass the whole bitmap as the rectangle, so resizeAndCrop only
                // scales them. Micro thumbnails use the stored 1:1 rectangle mapped to the decoded
                // width and height, or null when the item has no rectangles.
                val cropRect: Rect? = if (isExtendThumbnail) {
                    // 不裁剪
                    Rect(0, 0, bmp.width, bmp.height)
                } else {
                    if (cropRatioResolver.cropRects.isEmpty()) {
                        null
                    } else {
                        cropRatioResolver.cropRects[CropRatio.RATIO_1_1]?.getRect(bmp.width, bmp.height)
                    }
                }
                BitmapUtils.resizeAndCrop(bmp, targetSize, false, false, cropRect, bitmapCreator)
            } else {
                BitmapUtils.resizeByLongSide(bmp, bitmapCreator, targetSize, false, false)
            }
            // The decoded bitmap goes back to the pool only when resizing produced a new object;
            // recycling the same object would destroy the bitmap about to be returned.
            if (bmp != resizedBitmap) {
                BitmapPools.recycle(bmp)
            }

            if (jc.isCancelled || resizedBitmap == null) return null

            // The resized bitmap is stored under this request's own type, while the full-size side
            // copy above was stored under the full-thumbnail type.
            saveBitmapToCache(jc, resizedBitmap!!, losslessCache)

            return ImageData(resizedBitmap)
        } else {
            GLog.e(
                TAG,
                "decodeOriginalAndSaveCache canDecodeOriginal=false, ImageRequest return null"
            )
        }

        return null
    }

    open fun canDecodeOriginal(thumbnailType: Int, sourceType: Int): Boolean {
        // Decoding is refused only for micro thumbnails of an SD card source whose state is set and not mounted.
        val isSdcardStateReady = SDCardMediaCacheManager.sdcardState.isNullOrEmpty()
        val isMediaMounted = OplusEnvironment.MEDIA_MOUNTED == SDCardMediaCacheManager.sdcardState
        val isNotMicroThumbnailType: Boolean = !ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType)
        val isSourceNotFromSdcard = (sourceType != 6)
        // Example: with a non-empty state other than MEDIA_MOUNTED, a micro type and source type
        // 6, all four terms are false and decoding is refused; change any one of them and it is
        // allowed.
        val canDecodeOriginal =
            isSdcardStateReady || isMediaMounted || isNotMicroThumbnailType || isSourceNotFromSdcard
        GLog.d(
            TAG,
            "canDecodeOriginal canDecodeOriginal=$canDecodeOriginal, isSdcardStateReady=$isSdcardStateReady" +
                ", isMediaMounted=$isMediaMounted, isNotMicroThumbnailType=$isNotMicroThumbnailType" +
                ", isSourceNotFromSdcard=$isSourceNotFromSdcard"
        )
        return canDecodeOriginal
    }

    /**
     * decode 成功后处理逻辑，比如存 disk 缓存
     */
    open fun saveBitmapToCache(
        jc: JobContext,
        bitmap: Bitmap,
        losslessCache: Boolean,
    ) {
        // A bit test, so a flags value of 1 or 9 saves asynchronously, while 0 or 8 saves
        // synchronously.
        if (requestFlags and REQUEST_FLAG_ASYNC_SAVE_CACHE == REQUEST_FLAG_ASYNC_SAVE_CACHE) {
            GLog.d(TAG, "saveBitmapToCache in async")

            // The copy is made before the job is submitted and recycled inside it, so the in-place color conversion and
            // compression in the save step never touch the bitmap the caller gets back in
            // ImageData. A null config falls back to ARGB_8888 and a null color space to sRGB.
            val colorSpace = bitmap.colorSpace
            val config = bitmap.config
            val newBitmap = bitmap.copy(config ?: Bitmap.Config.ARGB_8888, true)
            newBitmap.colorSpace = colorSpace ?: ColorModelManager.SRGB
            // The submitted job receives its own context, so the cancellation check inside the
            // save step follows that job, not the caller's jc.
            session.submit {
                saveBitmapToCache(it, newBitmap, thumbnailType, losslessCache)
                newBitmap.recycle()
            }
        } else {
            GLog.d(TAG, "saveBitmapToCache in sync")

            // On this path the caller's bitmap is converted and compressed directly, so any color
            // conversion also affects the bitmap returned in ImageData.
            saveBitmapToCache(jc, bitmap, thumbnailType, losslessCache)
        }
    }

    open fun saveBitmapToCache(
        jc: JobContext, bitmap: Bitmap, thumbnailType: Int,
        losslessCache: Boolean,
    ) {
        val colorModelManager = ColorModelManager
        // Bitmaps are converted to Display P3 only when wide color gamut is on and color
        // management V2 is not supported.
        if (colorModelManager.isWideColorGamutOpen && !colorModelManager.isSupportColorManagementV2) {
            ColorModelManager.convertBitmapColor(bitmap, colorModelManager.DISPLAY_P3)
        }
        // Lossy compression is the default; PNG is used only when a lossless cache is requested.
        val bytes = if (!losslessCache) {
            BitmapUtils.compressLowQualityToBytes(bitmap)
        } else {
            BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG)
        }

        // Checked after the costly compression and before the write, so a job cancelled in between
        // leaves no cache entry.
        if (jc.isCancelled) {
            return
        }

        // The key is rebuilt from the type passed in, which lets the full-size side copy land
        // under the full-thumbnail key.
        val cacheKey = createCacheKey(thumbnailType)
        DiskCacheManagerService.putImageData(cacheKey, bytes!!)
        // SD card items get extra bookkeeping for micro, extend and video micro entries only.
        if (sourceType == 6 &&
            (
                ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) ||
                    ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType) ||
                    ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailType)
                )
        ) {
            SDCardMediaCacheManager.addSdCardCacheInfo(localItem, thumbnailType)
        }
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth")
    override fun call(jc: JobContext): ImageData? {
        // With the debug id property set to a positive media id, every other item returns null;
        // the default of -1 disables this filter.
        if (debugMediaId > 0 && localItem.mediaId != debugMediaId) return null

        // The item is asked for its specified attributes with the require flag set; the result
        // carries the fast-capture booleans read below.
        val specifiedAttributes =
            localItem.getSpecifiedAttributes(Bundle().apply { putInt("key_require_specified_attrs", 1) })
        val isFastCaptureTemporary: Boolean = specifiedAttributes.getBoolean("result_key_is_fast_capture_temporary")
        val resultRef = Ref.ObjectRef<ImageData?>()

        if (isFastCaptureTemporary) {
            val isFastCaptureTemporaryTMP = specifiedAttributes.getBoolean("result_key_is_fast_capture_temporary_tmp")
            val isFastCaptureTemporaryQuick =
                specifiedAttributes.getBoolean("result_key_is_fast_capture_temporary_quick")

            if (isFastCaptureTemporaryTMP) { // 极速拍摄
                val name = localItem.name
                var fastCachedBitmap = DiskCacheManagerService.getBurstCacheData(name)
                // Burst-cache bitmaps are shaped here and never written to the disk cache. Cropped
                // types are center-cropped to targetSize. Full types become a blurred image scaled
                // to a 128 long side with radius 15 when blurred loading is supported, and are
                // otherwise left as loaded. All remaining types are scaled by their long side.
                if (cropRatioResolver.isCropRequired(thumbnailType)) {
                    fastCachedBitmap =
                        BitmapUtils.resizeAndCropCenter(fastCachedBitmap, targetSize, true)
                } else if (ThumbnailSizeUtils.isFullThumbnailKey(thumbnailType)) {
                    // FullImage
                    if (FeatureUtils.isSupportBlurredLoading) {
                        val blurrySizeBitmap = BitmapUtils.resizeByLongSide(
                            fastCachedBitmap,
                            CACHE_BITMAP_TARGET_SIZE,
                            true,
                        )
                        fastCachedBitmap =
                            BlurHelper.getInstance(context)
                                .createBlurBitmap(blurrySizeBitmap, CACHE_BITMAP_BLUR_RADIUS)
                    }
                } else {
                    // Thumbnail
                    fastCachedBitmap =
                        BitmapUtils.resizeByLongSide(fastCachedBitmap, targetSize, true)
                }
                if (fastCachedBitmap == null) {
                    GLog.e(TAG, "loadFromFastCapture, getBurstCacheData bitmap is null ")
                    resultRef.element = null
                } else {
                    resultRef.element = ImageData(fastCachedBitmap)
                }
            } else if (isFastCaptureTemporaryQuick) { // 快速拍摄
                val name = localItem.name
                // The quick cache is read directly at this request's target size.
                val quickCacheData = DiskCacheManagerService.getQuickCacheData(name, targetSize = targetSize)
                if (quickCacheData == null) {
                    GLog.e(TAG, "loadFromFastCapture, getQuickCacheData bitmap is null ")
                    resultRef.element = null
                } else {
                    resultRef.element = ImageData(quickCacheData)
                }
            } else {
                // A temporary item that is neither burst nor quick yields no image.
                resultRef.element = null
            }
        } else {
            // The holder is filled by the crop function; this method only reads resultRef
            // afterwards.
            BitmapPools.getBytesBufferPool().use(
                ImageCacheCropFunction(this, resultRef, jc, 0),
            )
        }
        // Only a non-null bitmap is adjusted for color space; the same ImageData object is then
        // returned.
        return resultRef.element?.let {
            it.bitmap?.let {
                ColorModelManager.adjustBitmapColorSpaceIfNeeded(it)
            }
            it
        }
    }

    companion object {
        private const val TAG = "ImageCacheRequest"
        const val REQUEST_FLAG_NONE = 0
        const val REQUEST_FLAG_ASYNC_SAVE_CACHE = 1
        const val REQUEST_FLAT_NOT_DECODE_ORIGINAL = 8
        /**
         * Shared lazily by all requests; it draws bitmaps from BitmapPools, which pairs with the
         * BitmapPools.recycle call that returns decoded originals.
         */
        internal val bitmapCreator by lazy {
            object : BitmapCreator {
                override fun create(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
                    return BitmapPools.getBitmap(width, height, config)
                }
            }
        }
        val debugCloseCache = GallerySystemProperties.getBoolean("debug.imageRequest.closeCache", false)
        /**
         * Read once, when the companion is initialised; call compares each item's mediaId against
         * it.
         */
        val debugMediaId = GallerySystemProperties.getInt("debug.imageRequest.id", -1)

        /**
         * Long-side size and blur radius used for the blurred full image on the burst-cache path.
         */
        const val CACHE_BITMAP_TARGET_SIZE = 128
        const val CACHE_BITMAP_BLUR_RADIUS = 15f
    }

    /**
     * The helper class for resolving crop ratio for image decode.
     */
    class CropRatioResolver(
        private val context: Context,
        private val localItem: LocalMediaItem,
    ) {
        /**
         * Built once per resolver from the item's stored crop rectangle set; it stays fixed for
         * the lifetime of the request.
         */
        val cropRects: Map<CropRatio, CropRect> =
            CropRectSet.getCropRectMap(localItem.cropRectSet)

        /**
         * Example: a micro or video micro type, or a target of 0 by 0, gives 1:1. Otherwise the
         * item picks a ratio for the target width and height, and the result falls back to 1:1
         * when no rectangle is stored for that ratio, unless the debug real-time auto-crop
         * property is on.
         */
        fun resolveCropRatio(thumbnailType: Int, options: ResourceGetOptions): CropRatio {
            return if (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) || ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailType) ||
                options.targetWidth <= 0 || options.targetHeight <= 0
            ) {
                CropRatio.RATIO_1_1
            } else {
                val cropRatio = localItem.getCropRatio(options.targetWidth, options.targetHeight)

                if (cropRects[cropRatio] == null && !GProperty.DEBUG_REAL_TIME_AUTO_CROP) {
                    CropRatio.RATIO_1_1
                } else {
                    cropRatio
                }
            }
        }

        /**
         * Decided purely by type and independent of the stored rectangles, which callers check
         * separately before using a crop.
         */
        fun isCropRequired(thumbnailType: Int): Boolean {
            return ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailType) ||
                ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType) ||
                ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailType)
        }
    }
}

/*
 * Loads a bitmap for one local media item. request first reads the caching ability; on a miss it
 * calls the subclass's requestSource, optionally under a loading lock. It then applies an optional
 * blur, an auto-crop for extend thumbnails and a color space adjustment, and wraps the result in
 * an ImageResult. decodeLocalFile drives onDecodeOriginal under OriginDecodeFlowLimiter, clears
 * the gainmap, resizes into ResizedBitmapInfo entries, writes them to the screen-nail or thumbnail
 * cache and crops the requested entry. The shared options object is both input and output:
 * decodeOriginal resets outIsPartialImage and saveBitmapIntoCache reads it, so decoding must come
 * before saving.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.RectF
import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.DbUpdateHelper
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.cache.diskcache.SDCardMediaCacheManager
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getCropRatio
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.source.DataSourceType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.graphic.BitmapCreator
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.crop.isCenterRectCrop
import com.oplus.gallery.framework.abilities.resourcing.crop.isCropContentValid
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.requester.SdCardStateManager
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.framework.abilities.resourcing.util.ImageLoadingLockManager

/**
 * Base requester that subclasses complete with requestSource and onDecodeOriginal. When
 * loadingLockEnabled is true and the options ask for a disk cache write, request routes the load
 * through ImageLoadingLockManager, keyed by the screen-nail cache key.
 */
abstract class AbsGalleryMediaBitmapRequester(
    val context: Context,
    internal val originalResource: LocalMediaResourceKey,
    internal val options: ResourceGetOptions,
    internal val abilityBus: IAbilityBus,
    internal val cancelable: ICancelable?,
    private val loadingLockEnabled: Boolean = false,
) : IBitmapRequester {
    companion object {
        private const val TAG: String = "AbsGalleryMediaBitmapRequester"

        /**
         * When true, request skips its first cache read. The loadFromCache lambda on the lock path
         * still reads the cache.
         */
        private val DEBUG_CLOSE_CACHE: Boolean by lazy { false }

        /**
         * When positive, request returns null for every media id except this one. At 0 the filter
         * is off.
         */
        private val DEBUG_REQUEST_ID: Int by lazy { 0 }

        /**
         * The creator is built once, on first access, from PoolBitmapCreatorFactory. It is shared
         * by every requester for the allocations made by resize and crop.
         */
        private val bitmapCreatorLazy = lazy(PoolBitmapCreatorFactory)

        val bitmapCreator: BitmapCreator get() = bitmapCreatorLazy.value
    }

    /**
     * Read once per instance at construction. Gates the cost and trace logs in request,
     * resizeBitmap and saveBitmapIntoCache.
     */
    val debug: Boolean = GProperty.BITMAP_REQUESTER

    /**
     * Describes the file that onDecodeOriginal decodes. The default isYuvAndLargePage answers
     * false for every Int.
     */
    data class DecodeOption(
        val filePath: String,
        val fileUri: Uri? = null,
        val mediaId: Int = 0,
        val mimeType: String,
        val isYuvAndLargePage: (Int) -> Boolean = { false },
    ) {
        // Copies path, uri, media id and mime type from the key. The YUV predicate is bound to the
        // same key.
        constructor(localMediaResourceKey: LocalMediaResourceKey) : this(
            filePath = localMediaResourceKey.filePath,
            fileUri = localMediaResourceKey.contentUri,
            mediaId = localMediaResourceKey.mediaId,
            mimeType = localMediaResourceKey.mimeType,
            isYuvAndLargePage = YuvLargePagePredicate(localMediaResourceKey)
        )
    }

    /**
     * thumbnailType is the key that was actually decoded. For HEIF/HEIC, decodeOriginal can raise
     * it to the full thumbnail key. isPartial copies options.outIsPartialImage after the decode.
     */
    data class DecodedBitmapInfo(
        val bitmap: Bitmap,
        val thumbnailType: Int,
        val isPartial: Boolean = false
    )

    /**
     * isRequested marks the entry that answers the caller's thumbnail type. Other entries are
     * extra cache entries only. colorSpace is taken from the bitmap when the entry is built, and
     * data-class copy keeps that value.
     */
    data class ResizedBitmapInfo(
        val bitmap: Bitmap,
        val thumbnailType: Int,
        val cropParams: CropParams,
        val isRequested: Boolean = false,
        val colorSpace: ColorSpace? = bitmap.colorSpace
    ) {
        val isRecycled get() = bitmap.isRecycled
        fun recycle() = bitmap.recycle()
    }

    //********************************************** Private Fields **********************************************//
    private val thumbnailTag: String = run {
        val inThumbnailType = options.inThumbnailType
        // Log label made of the resource path plus a type suffix, read only by the resizeBitmap
        // failure log. The literal checks come before and after the helper checks, so a key
        // matching a helper never reaches the == 5 branch. An unmatched key such as 42 yields
        // ",42".
        StringBuilder(originalResource.path.toString()).apply {
            append(
                when {
                    inThumbnailType == 1 -> ",THUMBNAIL"
                    ThumbnailSizeUtils.isFullThumbnailKey(inThumbnailType) -> ",FULL_THUMBNAIL"
                    ThumbnailSizeUtils.isMicroThumbnailKey(inThumbnailType) -> ",MICRO_THUMBNAIL"
                    ThumbnailSizeUtils.isExtendThumbnailKey(inThumbnailType) -> ",EXTEND_THUMBNAIL"
                    inThumbnailType == 5 -> ",LARGE_THUMBNAIL"
                    else -> ",$inThumbnailType"
                }
            )
        }.toString()
    }

    /**
     * Captured at construction. Cache reads still build CacheOptions from options.inThumbnailType
     * at call time, while the type used for cropping and choosing a cache stays this snapshot.
     */
    private val thumbnailType: Int = options.inThumbnailType

    init {
        //注意，只做评估数据，不参与后续逻辑
        DataSourceType.judgeSourceType(originalResource.filePath)
    }

    /**
     * Built eagerly, so the media item's crop rect set is parsed once per requester, even when no
     * extend thumbnail is requested.
     */
    private val cropOperator: CropOperator = CropOperator(context, originalResource.mediaItem)

    //********************************************** Public Methods **********************************************//

    /**
     * 解码且请求图片
     */
    override fun request(): ImageResult<Bitmap>? {
        // Debug filter: with DEBUG_REQUEST_ID at 0 this check never returns early.
        if (DEBUG_REQUEST_ID > 0 && originalResource.mediaId != DEBUG_REQUEST_ID) {
            return null
        }
        if (debug) GLog.d(TAG, 3) { "[request] start. $originalResource" }

        // Cancellation is checked after the cache read, so a cancelled request returns null even
        // when the cache hit.
        var bitmap: Bitmap? = if (DEBUG_CLOSE_CACHE) null else getBitmapFromCache()
        if (cancelable?.isCancelled == true) {
            return null
        }

        // Fixed to true, so the unblurred bitmap is always recycled once a blurred copy exists.
        val recycleAfterBlur = true
        if (bitmap == null) {
            // Both lambdas assign the shared bitmap variable and report success as a Boolean.
            // Whichever one ImageLoadingLockManager runs leaves its bitmap there for the steps
            // below.
            val loadFromSource = { bitmap = requestSource(); bitmap != null }
            val loadFromCache = { bitmap = getBitmapFromCache(); bitmap != null }

            when {
                // The loading lock is used only when it is enabled and a disk write is requested.
                // The key is built the same way as in getBitmapFromCache (no crop, same storage
                // type). With no key, a warning is logged and the source is loaded without the lock.
                loadingLockEnabled && options.inCacheOperation.contains(CacheOperation.WriteDiskCache) -> {
                    // use closes the caching ability after the key is built. A missing ability,
                    // key or read flag makes the key null. Read flags map by priority:
                    // ReadAllCache, then ReadMemCache, then ReadDiskCache. For example
                    // {ReadMemCache, ReadDiskCache, WriteDiskCache} gives MEMORY_ONLY.
                    val gettingCacheKey = abilityBus.requireAbility(ICachingAbility::class.java)?.use { caching ->
                        val key = CacheKeyFactory.createCacheKey(originalResource, CropParams.noCrop()) ?: return@use null
                        val storageType = when {
                            options.inCacheOperation.contains(CacheOperation.ReadAllCache) -> StorageType.MEMORY_AND_DISK
                            options.inCacheOperation.contains(CacheOperation.ReadMemCache) -> StorageType.MEMORY_ONLY
                            options.inCacheOperation.contains(CacheOperation.ReadDiskCache) -> StorageType.DISK_ONLY
                            else -> return@use null
                        }
                        val cacheOptions = CacheOptions(options.inThumbnailType, storageType, options.inStorageQuality)
                        caching.screenNailCache?.getCacheKey(key, cacheOptions)
                    }
                    if (gettingCacheKey != null) {
                        // The key comes from the screen-nail cache even for micro and extend
                        // types, whose bitmaps live in the thumbnail cache.
                        ImageLoadingLockManager.loadingMediaBitmap(gettingCacheKey, loadFromCache, loadFromSource)
                    } else {
                        GLog.w(TAG, 3) { "[request] cache key is null" }
                        loadFromSource()
                    }
                }

                else -> loadFromSource()
            }
        } else if (debug) {
            GLog.d(TAG, 3) { "[request] get bitmap from cache" }
        }

        // A radius of 0 or below keeps the bitmap as it is. Any positive radius replaces it with a
        // new blurred bitmap and recycles the source.
        bitmap = bitmap?.let { source ->
            val blurRadius = options.inBlurRadius
            if (blurRadius <= 0f) {
                source
            } else {
                BlurHelper.getInstance(context).createBlurBitmap(source, blurRadius).apply {
                    if (recycleAfterBlur) source.recycle()
                }
            }
        }

        val blurredBitmap = bitmap
        // Extend thumbnails get the auto-crop after the blur. CropOperator.cropBitmap returns its
        // input to BitmapPools whenever it makes a new bitmap.
        if (blurredBitmap != null && ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType)) {
            bitmap = cropOperator.cropBitmap(blurredBitmap, thumbnailType, options)
        }

        // A failed color adjustment is only logged and the bitmap is still returned. The Boolean
        // from adjustColorSpace is not used here.
        bitmap?.let { target ->
            runCatching {
                adjustColorSpace(target)
            }.onFailure {
                GLog.e(TAG, it) { "[request] adjustColorSpace failed, $it" }
            }
        }

        // outLowResolution is read at this point, after any source load, so a value written during
        // decoding is reported.
        return bitmap?.let { ImageResult(it, options.outLowResolution) }
    }

    /**
     * Returning null makes request return null. Blur, crop and color steps run only on a non-null
     * result.
     */
    abstract fun requestSource(): Bitmap?

    /**
     * 本地实现
     */
    fun decodeLocalFile(
        decodeOption: DecodeOption, shouldSaveToCache: Boolean = true
    ): Bitmap? {
        val usageDecodeLocalFile = "[decodeLocalFile] "
        // A null from decodeOriginal stops the method before any resize or cache write. This
        // covers both the blocked SD-card case and a decoder that returns null.
        val decodedBitmapInfo: DecodedBitmapInfo = GTrace.trace("decodeOriginal") {
            decodeOriginal(decodeOption, thumbnailType)
        } ?: run {
            GLog.e(TAG, "$usageDecodeLocalFile$originalResource, decodeOriginal failed bimap is null")
            return null
        }

        // On Android U and later the gainmap is dropped before resizing, so neither cached copies
        // nor the returned bitmap carry it.
        GTrace.trace("resetGainmap") {
            resetGainmap(decodedBitmapInfo)
        }

        // With inSkipResize the decoded bitmap becomes the single requested entry. No extra
        // full-thumbnail entry is made.
        val resizedBitmapList: List<ResizedBitmapInfo> = if (options.inSkipResize) {
            listOf(ResizedBitmapInfo(bitmap = decodedBitmapInfo.bitmap, thumbnailType = thumbnailType, cropParams = CropParams.noCrop(), isRequested = true))
        } else {
            GTrace.trace("resizeBitmap") {
                resizeBitmap(decodeOption, decodedBitmapInfo, thumbnailType)
            }
        }

        // Saving happens before the cancellation check, so a cancelled request still fills the
        // cache. The second argument is the source type, which saveBitmapIntoCacheSynchronized
        // forwards to addSdCardCacheInfo as sourceType.
        if (shouldSaveToCache) {
            GTrace.trace("decodeLocalFile.saveBitmapIntoCache") {
                saveBitmapIntoCache(resizedBitmapList, DataSourceType.judgeSourceType(decodeOption.filePath))
            }
        }

        if (cancelable?.isCancelled == true) {
            GLog.d(TAG, "${usageDecodeLocalFile}cancelable isCancelled ")
            return null
        }

        // Takes the first requested entry that is not recycled and runs it through cropBitmap.
        // When WriteMemCache is set the cache received copies, so this bitmap is not shared with
        // the memory cache.
        return resizedBitmapList
            .firstOrNull { it.isRequested && !it.isRecycled }
            ?.let { cropBitmap(it.bitmap, thumbnailType) }?.bitmap
    }

    private fun resetGainmap(decodedBitmapInfo: DecodedBitmapInfo) {
        // Writing the gainmap property requires API 34. Older releases leave the bitmap untouched.
        if (ApiLevelUtil.isAtLeastAndroidU()) decodedBitmapInfo.bitmap.gainmap = null
    }

    /**
     * 来源为SD卡的微缩略图、扩展缩略图，更新存储卡缓存图集合
     */
    @VisibleForTesting
    internal fun addSdCardCacheInfo(thumbnailKey: Int, sourceType: Int) {
        // Records an SD-card cache entry only when the source type is 6 and the key is a micro,
        // video micro or extend thumbnail. Every other pair is ignored.
        if (sourceType == 6 && (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey))) {
            SDCardMediaCacheManager.addSdCardCacheInfo(originalResource.mediaItem, thumbnailKey)
        }
    }

    @VisibleForTesting
    internal fun adjustColorSpace(bitmap: Bitmap): Boolean {
        // Returns false when the color management ability is missing. An isWideColorGamutEnabled
        // value of null takes the true branch, the same as enabled. When it is false, a null
        // conversion result counts as false.
        return abilityBus.requireAbility(IColorManagementAbility::class.java)?.use {
            // WideGamut 未关闭时直接返回 true，否则返回调整到 SRGB 空间的结果
            if (it.isWideColorGamutEnabled == false) {
                it.adjustColorSpace(bitmap, ColorSpace.get(ColorSpace.Named.SRGB)) ?: false
            } else {
                true
            }
        } ?: false
    }

    /**
     * 判断该缩略图key是否使用ScreenNail缓存
     * @param thumbnailKey 该图片的缩略图key
     * @return 不是微缩略图、视频微缩略图、扩展缩略图时返回true 否则返回false
     */
    private fun isScreenNailType(thumbnailKey: Int): Boolean {
        // Used by both getBitmapFromCache and saveBitmapToCache, so reads and writes pick the same
        // cache for a given key.
        return !ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) && !ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey) && !ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailKey)
    }

    /**
     * Full thumbnail target size. decodeOriginal and resizeBitmap compare against it to decide
     * HEIF/HEIC handling.
     */
    private fun getFullThumbnailSize(): Int = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())

    /**
     * 裁切后缓存后的小图
     */
    @VisibleForTesting
    internal fun cropBitmap(bitmap: Bitmap, thumbnailKey: Int): ResizedBitmapInfo? {
        // Four cases, in order. Valid RectF crop content is scaled to the bitmap and cropped. A
        // center-rect request gets a center crop. A shortest-side key is resized by its short
        // side. Anything else returns the bitmap unchanged. Crop content of any other type gives
        // null.
        val targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailKey)
        // getCropParams returns noCrop for every key other than micro and video micro, so those
        // keys reach only the shortest-side check.
        val cropParams = cropOperator.getCropParams(thumbnailKey, options.inCropParams)

        val resizedBitmap: Bitmap? = if (cropParams.isCropContentValid) {
            val cropContent = cropParams.cropContent
            if (cropContent is RectF) {
                val cropRect = CropRect.getCropRect(cropContent, bitmap.width, bitmap.height)
                BitmapUtils.resizeAndCrop(bitmap, targetSize, false, false, cropRect, bitmapCreator)
            } else {
                GLog.e(TAG, "[cropBitmap] Not support the crop params types..")
                null
            }
        } else if (cropParams.isCenterRectCrop) {
            BitmapUtils.resizeAndCrop(bitmap, targetSize, true, false, null, bitmapCreator)
        } else if (ThumbnailSizeUtils.isShortestSideThumbnail(thumbnailKey)) {
            BitmapUtils.resizeByShortSide(bitmap, bitmapCreator, targetSize, true, false)
        } else {
            bitmap
        }

        // 如果有裁切生成新Bitmap, 则回收旧Bitmap
        if (resizedBitmap != bitmap) {
            // A null result also differs from the input, so an unsupported crop type still returns
            // the input to BitmapPools and then yields null.
            BitmapPools.recycle(bitmap)
        }

        return resizedBitmap?.run {
            // The entry is tagged with the requester's thumbnailType field, not the thumbnailKey
            // argument.
            ResizedBitmapInfo(bitmap = resizedBitmap, thumbnailType = thumbnailType, cropParams = cropParams, isRequested = true)
        }
    }

    /**
     * 从文件解码
     */
    @VisibleForTesting
    internal fun decodeOriginal(decodeOption: DecodeOption, requestedKey: Int): DecodedBitmapInfo? {
        val sourceType = DataSourceType.judgeSourceType(decodeOption.filePath)
        val sdCardState = SdCardStateManager.sdCardState
        val isMediaMounted = SdCardStateManager.isMediaMounted()
        val sdCardDataType = !ThumbnailSizeUtils.isMicroThumbnailKey(requestedKey)
        // Decoding is refused only when all of these hold: sdCardState is non-empty, the media is
        // not mounted, the key is a micro thumbnail and the source type is 6. For example, a micro
        // request for a source-type-6 file with the card unmounted returns null, while a full
        // request for the same file is decoded.
        val canDecodeOriginal = !((!sdCardState.isNullOrEmpty() && !isMediaMounted) && !sdCardDataType && sourceType == 6)
        return if (!canDecodeOriginal) {
            GLog.e("AbsGalleryMediaBitmapRequester", "[decodeOriginal] canDecodeOriginal=false, ImageRequest return null")
            null
        } else {
            var newRequestedKey = requestedKey
            // This flag is reset before decoding, so onDecodeOriginal can report a partial image.
            options.outIsPartialImage = false
            val decodeBitmap: Bitmap? = try {
                // Width times height of the resource is the budget handed to the limiter. The
                // finally block pairs release with this acquire even when decoding throws.
                val decodePixelCount = originalResource.width * originalResource.height
                OriginDecodeFlowLimiter.acquire(decodePixelCount)
                // HEIF/HEIC：微缩略图及尺寸小于全屏缩略图的扩展缩略图，改为按全屏缩略图解码
                val heifOrHeic = MimeTypeUtils.isHeifOrHeic(decodeOption.mimeType)
                if (heifOrHeic) {
                    // Example: an extend key whose target size is below the full thumbnail size is
                    // decoded at the full key instead. DecodedBitmapInfo records the new key, and
                    // resizeBitmap uses it to add a full-thumbnail cache entry.
                    if (ThumbnailSizeUtils.isMicroThumbnailKey(newRequestedKey)) {
                        newRequestedKey = ThumbnailSizeUtils.getFullThumbnailKey()
                    } else if (ThumbnailSizeUtils.isExtendThumbnailKey(newRequestedKey) && (ThumbnailSizeUtils.getTargetSizeInType(newRequestedKey) < getFullThumbnailSize())) {
                        newRequestedKey = ThumbnailSizeUtils.getFullThumbnailKey()
                    }
                }

                // The trace section is named after the last path segment of the file.
                GTrace.traceBegin("onDecode.${decodeOption.filePath.split("/").last()}")
                val decoded = onDecodeOriginal(
                    decodeOption = decodeOption,
                    thumbnailKey = newRequestedKey,
                    resourceOptions = options,
                    cancelable = cancelable
                )
                GTrace.traceEnd()
                decoded
            } finally {
                OriginDecodeFlowLimiter.release()
            }

            if (decodeBitmap != null) {
                // Partial status is read back from options, where onDecodeOriginal may have set it
                // during the decode.
                DecodedBitmapInfo(bitmap = decodeBitmap, thumbnailType = newRequestedKey, isPartial = options.outIsPartialImage)
            } else {
                GLog.e("AbsGalleryMediaBitmapRequester", "[decodeOriginal] decodeBitmap is null")
                null
            }
        }
    }

    @VisibleForTesting
    open fun getBitmapFromCache(): Bitmap? {
        // Each return null inside use leaves getBitmapFromCache itself, because use is inline, and
        // the ability is still closed. Read-flag priority matches request. Non-screen-nail keys
        // read the thumbnail cache. Exceptions from the cache are logged and treated as a miss.
        return abilityBus.requireAbility(ICachingAbility::class.java)?.use { caching ->
            val uniqueCacheKey = CacheKeyFactory.createCacheKey(originalResource, CropParams.noCrop()) ?: return null
            val storageType = when {
                options.inCacheOperation.contains(CacheOperation.ReadAllCache) -> StorageType.MEMORY_AND_DISK
                options.inCacheOperation.contains(CacheOperation.ReadMemCache) -> StorageType.MEMORY_ONLY
                options.inCacheOperation.contains(CacheOperation.ReadDiskCache) -> StorageType.DISK_ONLY
                else -> return null
            }
            val cacheOptions = CacheOptions(options.inThumbnailType, storageType, options.inStorageQuality)
            val decodedBitmap: Bitmap = runCatching {
                if (isScreenNailType(thumbnailType)) {
                    caching.screenNailCache?.getBitmap(uniqueCacheKey, cacheOptions)
                } else {
                    caching.thumbnailCache?.getBitmap(uniqueCacheKey, cacheOptions)
                }
            }.getOrElse {
                GLog.e(TAG, it) { "[getBitmapFromCache] get bitmap failed, $it" }
                null
            } ?: return null
            // The cached bitmap goes through cropBitmap, so micro keys get their center or auto
            // crop on every read. A result that is not requested or is recycled counts as a miss.
            cropBitmap(decodedBitmap, thumbnailType)?.takeIf { it.isRequested && !it.isRecycled }?.bitmap
        }
    }

    /**
     * [decodedBitmapInfo] -> [resizedBitmapList]
     */
    @VisibleForTesting
    internal fun resizeBitmap(decodeOption: DecodeOption, decodedBitmapInfo: DecodedBitmapInfo, thumbnailKey: Int): List<ResizedBitmapInfo> {
        // Builds the list to cache. For a non-partial micro or extend request whose decoded key
        // reached the full thumbnail size on a HEIF/HEIC file, an extra full-size entry is resized
        // by long side first. The requested bitmap is then resized by short side for micro, video
        // micro and extend keys, and by long side otherwise. If that resize returns null the list
        // lacks a requested entry, and decodeLocalFile then returns null.
        val startTime = System.currentTimeMillis()
        val targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailKey)
        val resizedBitmapList = mutableListOf<ResizedBitmapInfo>()

        // 如果有resize生成新Bitmap, 则recyle旧Bitmap, 所以初始化认为发生了resize且requestedBitmap是新创建的
        var generatedNewRequestedBmp = true
        val decodeBmp = decodedBitmapInfo.bitmap
        val mimeType = decodeOption.mimeType

        // 尝试针对heif格式解码产生的全屏图片, 再生成一次全屏缩略图
        if (!decodedBitmapInfo.isPartial && (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailKey))) {
            val decodedRequestedKey = decodedBitmapInfo.thumbnailType
            val decodedTargetSize = ThumbnailSizeUtils.getTargetSizeInType(decodedRequestedKey)

            if (decodedTargetSize >= getFullThumbnailSize() && MimeTypeUtils.isHeifOrHeic(mimeType)) {
                val bitmap = BitmapUtils.resizeByLongSide(decodeBmp, bitmapCreator, getFullThumbnailSize(), false, false)
                if (bitmap != null) {
                    generatedNewRequestedBmp = generatedNewRequestedBmp && (bitmap != decodeBmp)
                    resizedBitmapList.add(
                        ResizedBitmapInfo(bitmap = bitmap, thumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(), cropParams = CropParams.noCrop())
                    )
                } else {
                    GLog.w(TAG) { "[resizeBitmap] resize bitmap failed, bitmap is null! $thumbnailTag" }
                }
            }
        }

        val requestedBmp = when {
            ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailKey) -> BitmapUtils.resizeByShortSide(
                decodeBmp, bitmapCreator, targetSize, false, false
            )

            else -> BitmapUtils.resizeByLongSide(decodeBmp, bitmapCreator, targetSize, false, false)
        }

        // The decoded bitmap is recycled only when neither resize returned it unchanged. If the
        // full-size resize handed back decodeBmp itself, that bitmap is still in the list and is
        // kept.
        generatedNewRequestedBmp = generatedNewRequestedBmp && (requestedBmp != decodeBmp)
        if (generatedNewRequestedBmp) {
            BitmapPools.recycle(decodeBmp)
        }

        if (requestedBmp != null) {
            ResizedBitmapInfo(
                bitmap = requestedBmp, thumbnailType = thumbnailType, cropParams = CropParams.noCrop(), isRequested = true
            )
        } else {
            null
        }?.let {
            resizedBitmapList.add(it)
        }

        if (debug) {
            GLog.d(TAG, 3) {
                "[resizeBitmap] cost:${System.currentTimeMillis() - startTime}, recycleDecoded:$generatedNewRequestedBmp, " +
                    "decoded:$decodedBitmapInfo, requested:$requestedBmp"
            }
        }

        return resizedBitmapList
    }

    /**
     * [cachedList] -> 缓存
     */
    @VisibleForTesting
    internal fun saveBitmapIntoCache(cachedList: List<ResizedBitmapInfo>, thumbnailKey: Int) {
        // Low resolution wins over partial when both are set. Either one skips caching, as does
        // having neither WriteDiskCache nor WriteMemCache.
        val cacheStartTime = System.currentTimeMillis()
        when {
            options.outLowResolution -> GLog.d(TAG, "[saveBitmapIntoCache] low resolution, no need save to cache.")
            options.outIsPartialImage -> GLog.d(TAG, "[saveBitmapToCache] Partial image, no need save to cache.")
            !options.inCacheOperation.contains(CacheOperation.WriteDiskCache) && !options.inCacheOperation.contains(CacheOperation.WriteMemCache) -> Unit

            else -> {
                // With WriteMemCache the cache gets pooled copies, so the list entries stay owned
                // by the caller. Disk-only writes pass the caller's bitmaps directly.
                if (options.inCacheOperation.contains(CacheOperation.WriteMemCache)) {
                    // For memory cache, save copies of the bitmaps
                    cachedList.map { it.copy(bitmap = BitmapPools.copyBitmap(it.bitmap)) }
                } else {
                    cachedList
                }.let { saveBitmapIntoCacheSynchronized(it, thumbnailKey) }

                if (debug) GLog.d(TAG, 3) { "[saveBitmapIntoCache] cost:${System.currentTimeMillis() - cacheStartTime}" }
            }
        }
    }

    @VisibleForTesting
    internal fun saveBitmapIntoCacheSynchronized(cachedList: List<ResizedBitmapInfo>, thumbnailKey: Int) {
        // Each entry is saved and then registered with its own thumbnailType. The extra full entry
        // is therefore checked against the SD-card rule separately.
        cachedList.forEach { resizedBitmapInfo ->
            saveBitmapToCache(resizedBitmapInfo = resizedBitmapInfo)
            addSdCardCacheInfo(resizedBitmapInfo.thumbnailType, thumbnailKey)
        }
    }

    @VisibleForTesting
    internal fun saveBitmapToCache(resizedBitmapInfo: ResizedBitmapInfo): Boolean {
        // Returns false for a missing caching ability, a failed pixel conversion, no write flag,
        // no cache key or a failed put. When wide gamut is enabled the bitmap is converted to
        // Display P3 in place before the put, so for disk-only writes the caller's bitmap changes
        // too.
        return abilityBus.requireAbility(ICachingAbility::class.java)?.use { caching ->
            runCatching {
                // Wide color gamut enabled: convert the bitmap to Display P3 before caching
                abilityBus.requireAbility(IColorManagementAbility::class.java)?.use { colorAbility ->
                    if (colorAbility.isWideColorGamutEnabled == true) {
                        colorAbility.convertBitmapPixels(resizedBitmapInfo.bitmap, ColorSpace.get(ColorSpace.Named.DISPLAY_P3))
                    }
                }
            }.getOrElse {
                GLog.e(TAG, it) { "[saveBitmapToCache] convert bitmap pixels failed, $it" }
                return false
            }

            val storageType = when {
                // Write-flag priority: WriteAllCache, then WriteDiskCache, then WriteMemCache.
                options.inCacheOperation.contains(CacheOperation.WriteAllCache) -> StorageType.MEMORY_AND_DISK

                options.inCacheOperation.contains(CacheOperation.WriteDiskCache) -> StorageType.DISK_ONLY

                options.inCacheOperation.contains(CacheOperation.WriteMemCache) -> StorageType.MEMORY_ONLY
                else -> return false
            }

            val uniqueCacheKey = CacheKeyFactory.createCacheKey(originalResource, CropParams.noCrop()) ?: return false
            // Lossless is chosen only when quality is NOT_CARE and either the type is 5 with a BMP
            // file, or the item reports format 65536. Otherwise the requested quality is used
            // unchanged.
            val quality = when {
                    // 使用无损编码 1、未显示指定认为 2、某些格式无损有大小优势
                    options.inStorageQuality == StorageQuality.NOT_CARE && ((options.inThumbnailType == 5 && MimeTypeUtils.isBmp(originalResource.mediaItem.mimeType)) || originalResource.mediaItem.getSupportFormat(65536) == 65536) -> StorageQuality.LOSSLESS
                    else -> options.inStorageQuality
                }

            // The entry's own thumbnailType picks both the CacheOptions and the cache. An extra
            // full-thumbnail entry therefore lands in the screen-nail cache even for a micro
            // request.
            val cacheOptions = CacheOptions(resizedBitmapInfo.thumbnailType, storageType, quality)
            val result = if (isScreenNailType(resizedBitmapInfo.thumbnailType)) {
                caching.screenNailCache?.putBitmap(uniqueCacheKey, resizedBitmapInfo.bitmap, cacheOptions)
            } else {
                caching.thumbnailCache?.putBitmap(uniqueCacheKey, resizedBitmapInfo.bitmap, cacheOptions)
            }

            result?.isSuccess ?: false
        } ?: run {
            GLog.e(TAG, "Cache ability is null when save cache.")
            false
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract fun onDecodeOriginal(decodeOption: DecodeOption, thumbnailKey: Int, resourceOptions: ResourceGetOptions, cancelable: ICancelable?): Bitmap?

    class CropOperator(private val context: Context, private val localItem: LocalMediaItem) {
        // Parsed once from the item's crop rect set and keyed by ratio. The map is read-only;
        // cropBitmap writes new rects to the item and the database, not here.
        private val cropRects: Map<CropRatio, CropRect> = CropRectSet.getCropRectMap(localItem.cropRectSet)

        // Crops and resizes an extend thumbnail. It picks a stored auto-crop rect for the target
        // ratio, or computes one when the stored data is at the newest version. With no rect it
        // fits the target aspect, then resizes. The input is recycled when a new bitmap results.
        @Suppress("NestedBlockDepth")
        fun cropBitmap(srcBitmap: Bitmap, thumbnailKey: Int, options: ResourceGetOptions): Bitmap {
            // 再次计算自动裁切
            val cropRect = if (cropRects.isNotEmpty()) {
                // Only non-micro keys with positive target width and height use a target-specific
                // ratio. A ratio with no stored rect falls back to 1:1 unless real-time auto-crop
                // debugging is on.
                val ratio = if (!ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) && !ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey) && options.targetWidth > 0 && options.targetHeight > 0) {
                    val getCropRatio = localItem.getCropRatio(options.targetWidth, options.targetHeight)
                    if (cropRects[getCropRatio] == null && !GProperty.DEBUG_REAL_TIME_AUTO_CROP) CropRatio.RATIO_1_1 else getCropRatio
                } else {
                    CropRatio.RATIO_1_1
                }

                var rectToCrop = cropRects[ratio]
                // A missing rect is computed only when the item's crop data is at the newest
                // version. The new rect is appended to the item's set and written to the crop_rect
                // column of the row whose _data matches the file path.
                if (rectToCrop == null && ApiDmManager.getScanDM().isNewestAutoCropDataVersion(localItem.cropRectVersion) == true) {
                    val startTime = System.currentTimeMillis()
                    val resultRects = ApiDmManager.getScanDM().getCropRects(context, localItem, arrayOf(ratio))
                    rectToCrop = resultRects?.firstOrNull()
                    rectToCrop?.let { cropRect ->
                        val list = mutableListOf<CropRect>().apply {
                            addAll(cropRects.values)
                            add(cropRect)
                        }

                        localItem.cropRectSet = CropRectSet(list).toString()
                        val cropRectStr = localItem.cropRectSet
                        val cv = ContentValues()
                        cv.put("crop_rect", cropRectStr)
                        DbUpdateHelper.newUpdateReqBuilder(0, 0, "_data = ? ").setWhareArgs(arrayOf(localItem.filePath)).setConvert(ContentValuesConvert(cv)).build().exec()
                        GLog.d(TAG, "cropBitmap, append crop info, cost:${System.currentTimeMillis() - startTime}}")
                    }
                }

                // The stored rect is scaled to the bitmap's actual pixel size.
                rectToCrop?.getRect(srcBitmap.width, srcBitmap.height)
            } else {
                null
            }

            val startTime = System.currentTimeMillis()
            var targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailKey)
            val needAdaptRect = if (options.targetWidth > 0 && options.targetHeight > 0) {
                // The target size is capped at the shorter target side. Example: a type size of
                // 360 with a 300x500 target gives 300.
                targetSize = targetSize.coerceAtMost(options.targetWidth.coerceAtMost(options.targetHeight))

                if (cropRect != null) {
                    cropRect
                } else {
                    val srcBitmapWidth = srcBitmap.width
                    val srcBitmapHeight = srcBitmap.height
                    val targetWidth = options.targetWidth
                    val targetHeight = options.targetHeight
                    val rotateCorrection = localItem.getThumbnailRotation()
                    // At 90 or 270 degrees the target width and height are swapped, because the
                    // crop is computed on unrotated pixels. A 400x300 target with rotation 90 asks
                    // for a 300x400 crop.
                    if (rotateCorrection % 180 == 90) {
                        BitmapUtils.calculateCropRect(srcBitmapWidth, srcBitmapHeight, targetHeight, targetWidth)!!
                    } else {
                        BitmapUtils.calculateCropRect(srcBitmapWidth, srcBitmapHeight, targetWidth, targetHeight)!!
                    }
                }
            } else {
                cropRect
            }

            // needAdaptRect is null only when there are no target dimensions and no auto-crop
            // rect.
            val resize = BitmapUtils.resizeAndCrop(srcBitmap, targetSize, false, false, needAdaptRect, bitmapCreator)
            if (resize != srcBitmap) {
                BitmapPools.recycle(srcBitmap)
            }

            if (GProperty.DEBUG) {
                // The debug label reports the rect's width over height, center_1.0 when there is
                // no rect, and the rect itself when its height is zero.
                val logRatio = if (needAdaptRect != null) {
                    if (needAdaptRect.height() > 0) {
                        "auto_${needAdaptRect.width() / needAdaptRect.height()}"
                    } else {
                        "error rect:${needAdaptRect}"
                    }
                } else {
                    "center_1.0"
                }

                GLog.d(TAG, "cropBitmap, ratio:$logRatio, cost:${System.currentTimeMillis() - startTime}")
            }

            return resize!!
        }

        // Only micro and video micro keys with a center-rect request change here. They use the
        // stored 1:1 auto-crop as a percent RectF, or a plain center crop when it is missing.
        // Other micro requests pass through unchanged, and every other key gets noCrop.
        fun getCropParams(thumbnailKey: Int, inCropParams: CropParams): CropParams {
            return when {
                ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey) -> if (inCropParams.isCenterRectCrop) {
                    cropRects[CropRatio.RATIO_1_1]?.run {
                        getPercentRectF(0)?.let { CropParams.create(it) }
                    } ?: CropParams.centerRectCrop()
                } else {
                    inCropParams
                }

                else -> CropParams.noCrop()
            }
        }
    }
}

package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace

import androidx.annotation.VisibleForTesting

import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCacheLoader
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCacheUri
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.isNoCrop
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

/**
 * [FastCaptureBitmapRequester] requests the bitmap of a fast capture media item.
 *
 * The request falls back step by step:
 * 1. Read from the cache of the caching ability (screen nail or thumbnail cache)
 * 2. If not found, read from the fast capture disk caches (LruCache, QuickCache or TmpCache)
 * 3. If not found, decode the original file
 * 4. Crop the bitmap to the target size unless no crop is requested
 * 5. Save the result back to the disk cache of the caching ability
 * At last the bitmap is blurred if a blur radius is requested.
 *
 * @property context The Android [Context].
 * @property resourceKey The identifier for the local media resource being accessed.
 * @property options Configuration for the retrieval process (e.g., thumbnail type, blur radius).
 * @property abilityBus The [IAbilityBus] provides access to framework abilities.
 * @property fastCaptureDetector Gives the fast capture file uri and its temporary kind.
 * @property cancelable Allows the operation to be cancelled.
 */
class FastCaptureBitmapRequester(
    private val context: Context,
    internal val resourceKey: LocalMediaResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus,
    private val fastCaptureDetector: FastCaptureDetector,
    private val cancelable: ICancelable?,
) : IBitmapRequester {

    /**
     * Derived from the thumbnail type; it is the edge length used both for the quick cache read
     * and for the center crop.
     */
    private val targetSize: Int = ThumbnailSizeUtils.getTargetSizeInType(options.inThumbnailType)

    /**
     * Evaluated once at construction, so a cancel requested after this requester is built is never
     * seen by the checks below.
     */
    private val cancelled: Boolean = cancelable?.isCancelled() == true

    /**
     * Null when the resource has no path; the caching-ability lookup and the save step are then
     * both skipped.
     */
    private val cacheKey: CacheKey? by lazy {
        resourceKey.path?.let { CacheKeyFactory.createLocalMediaCacheKey(it) }
    }

    private fun getBlurRadius() = if (options.inBlurRadius == 0f) 0f else options.inBlurRadius

    /**
     * Determines if the specified type is read from and saved to the screen nail cache.
     *
     * @param type The thumbnail type integer identifier.
     * @return true if the type is not a micro, video micro or extend thumbnail key,
     * false otherwise.
     */
    fun isStandardThumbnail(type: Int): Boolean {
        return !ThumbnailSizeUtils.isMicroThumbnailKey(type) &&
            !ThumbnailSizeUtils.isVideoMicroThumbnailKey(type) &&
            !ThumbnailSizeUtils.isExtendThumbnailKey(type)
    }

    /**
     * Adjusts the color space of the [bitmap] to sRGB when wide color gamut is disabled.
     *
     * @param bitmap The bitmap to adjust.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun adjustColorSpace(bitmap: Bitmap) {
        // When the color management ability is unavailable the bitmap is left unchanged.
        abilityBus.requireAbility(IColorManagementAbility::class.java)?.use { service ->
            val shouldApplySrgb = service.isWideColorGamutEnabled == false
            if (shouldApplySrgb) {
                service.adjustColorSpace(bitmap, ColorSpace.get(ColorSpace.Named.SRGB))
            }
        }
    }

    /**
     * Attempts to retrieve the bitmap from the fast capture disk caches, if reading the disk cache is permitted.
     *
     * 1. LruCache, for every fast capture file
     * 2. QuickCache, for temporary quick files
     * 3. BurstCache, for temporary tmp files
     *
     * @return The cached bitmap if found and retrieved successfully, null otherwise.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getBitmapFromDiskCacheIfPermitted(): Bitmap? {
        val operation = CacheOperation.ReadDiskCache
        // Reading the fast capture caches requires ReadDiskCache in the requested operations;
        // without it the request goes straight to decoding the original file.
        if (operation !in options.inCacheOperation) {
            GLog.d(TAG, 3) {
                "[getBitmapFromDiskCacheIfPermitted] not permitted, resPath=${resourceKey.path}"
            }
            return null
        }
        if (cancelled) {
            GLog.d(TAG, 3) {
                "[getBitmapFromDiskCacheIfPermitted] cancel get from disk cache, resPath=${resourceKey.path}"
            }
            return null
        }
        val fastCaptureUriStr = fastCaptureDetector.getFastCaptureFileUri(context)
        val lruCacheUri = DiskLruCacheUri(fastCaptureUriStr)

        // 1. Try to retrieve from the LRU disk cache
        if (!lruCacheUri.isInvalidUri) {
            val startTime = System.currentTimeMillis()
            val lruCache = DiskLruCacheLoader.loadBitmap(lruCacheUri)
            GLog.d(TAG, 5) {
                "[getBitmapFromDiskCacheIfPermitted] decode " +
                    (if (lruCache != null) "success" else "failed ") +
                    " from lruCache, resPath=${resourceKey.path}, cost time=${System.currentTimeMillis() - startTime}"
            }
            if (lruCache != null) {
                return lruCache
            }
        }

        // 2. Try to retrieve from the quick cache
        if (fastCaptureDetector.isTemporaryQuick) {
            val startTime = System.currentTimeMillis()
            val quickCache = DiskCacheManagerService.getQuickCacheData(
                resourceKey.mediaName,
                fastCaptureUriStr,
                targetSize,
            )
            GLog.d(TAG, 5) {
                "[getBitmapFromDiskCacheIfPermitted] decode " +
                    (if (quickCache != null) "success" else "failed ") +
                    " from quickCache, resPath=${resourceKey.path}, cost time=${System.currentTimeMillis() - startTime}"
            }
            if (quickCache != null) {
                return quickCache
            }
        } else if (fastCaptureDetector.isTemporaryTmp) {
            // 3. Try to retrieve from the burst cache
            val startTime = System.currentTimeMillis()
            val tmpCache = DiskCacheManagerService.getBurstCacheData(
                resourceKey.mediaName,
                fastCaptureUriStr,
            )
            GLog.e(TAG, 5) {
                "[getBitmapFromDiskCacheIfPermitted] decode " +
                    (if (tmpCache != null) "success" else "failed ") +
                    " from tmpCache, resPath=${resourceKey.path}, cost time=${System.currentTimeMillis() - startTime}"
            }
            if (tmpCache != null) {
                return tmpCache
            }
        }
        return null
    }

    /**
     * Loads the bitmap directly from the underlying file on disk as a final fallback.
     *
     * @return The decoded bitmap from the file system, or null if cancelled or decoding fails.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getBitmapFromOriginalFile(): Bitmap? {
        if (cancelled) return null
        // Decoding is delegated with the same options and cancelable, so that requester can also
        // stop on cancellation.
        val bitmap = LocalImageBitmapRequester(
            context,
            resourceKey,
            options,
            abilityBus,
            cancelable,
        ).request()?.result
        GLog.d(TAG, 3) {
            "[getBitmapFromOriginalFile] decode " + (if (bitmap != null) "success" else "failed ") +
                " from file, resPath=${resourceKey.path}"
        }
        return bitmap
    }

    override fun request(): ImageResult<Bitmap>? {
        val startTime = System.currentTimeMillis()
        // Check if the requested bitmap is in the cache
        var resultBitmap: Bitmap? = cacheKey.let { cacheKey ->
            if (cacheKey == null) {
                GLog.w(TAG, 3) { "[request] cacheKey is null, resPath=${resourceKey.path}" }
                null
            } else {
                // The lookup may be served from memory or disk, while the save below writes to
                // disk only.
                val cacheOptions = CacheOptions(
                    inThumbnailType = options.inThumbnailType,
                    inStorageType = StorageType.MEMORY_AND_DISK,
                    inBlurRadius = getBlurRadius(),
                )
                // Standard types use the screen nail cache and the rest use the thumbnail cache.
                // The save step makes the same choice, so a later request reads the entry written
                // here.
                abilityBus.requireAbility(ICachingAbility::class.java)?.use { cacheService ->
                    if (isStandardThumbnail(options.inThumbnailType)) {
                        cacheService.screenNailCache?.getBitmap(cacheKey, cacheOptions)
                    } else {
                        cacheService.thumbnailCache?.getBitmap(cacheKey, cacheOptions)
                    }
                }
            }
        }

        // Because the flag is fixed at construction, a request cancelled before this point returns
        // null even when the cache had a hit.
        if (cancelled) {
            return null
        }

        // Only bitmaps not found in the caching ability are cropped, color-adjusted and saved; a
        // cache hit skips all of that and goes straight to the blur step.
        if (resultBitmap == null) {
            resultBitmap = getBitmapFromDiskCacheIfPermitted()?.also {
                GLog.d(TAG, 0) {
                    "[request] get bitmap from disk cache, resPath=${resourceKey.path}, size=${it.width}x${it.height}"
                }
            } ?: getBitmapFromOriginalFile() ?: run {
                GLog.e(TAG, 5) { "[request] get bitmap failed" }
                null
            }
            // The result may still be null here when every source failed; it is passed on to the
            // crop and the save is skipped by the null-safe call below.
            val noCrop = options.inCropParams.isNoCrop
            resultBitmap = if (noCrop) resultBitmap else BitmapUtils.resizeAndCropCenter(
                resultBitmap,
                targetSize,
                true,
            )
            resultBitmap?.apply {
                val cacheService = abilityBus.requireAbility(ICachingAbility::class.java)
                if (cacheService != null) {
                    cacheService.use { service ->
                        val startTimestamp = System.currentTimeMillis()
                        // A color space failure is only logged, so the bitmap is still saved and
                        // returned. It runs before saving, so the stored copy already has the sRGB
                        // adjustment when wide color gamut is off.
                        runCatching {
                            adjustColorSpace(this)
                        }.exceptionOrNull()?.let { error ->
                            GLog.e(TAG, 3) { "[request] adjustColorSpace failed, $error" }
                        }
                        val saveCacheKey = cacheKey
                        if (saveCacheKey == null) {
                            GLog.w(TAG, 3) {
                                "[request] cacheKey is null when save cache, resPath=${resourceKey.path}"
                            }
                        } else {
                            // The save writes only to disk and carries the storage quality, which
                            // the read options above do not.
                            val cacheOptions = CacheOptions(
                                inThumbnailType = options.inThumbnailType,
                                inStorageType = StorageType.DISK_ONLY,
                                inStorageQuality = options.inStorageQuality,
                                inBlurRadius = getBlurRadius(),
                            )
                            val success = if (isStandardThumbnail(options.inThumbnailType)) {
                                service.screenNailCache?.putBitmap(saveCacheKey, this, cacheOptions)
                            } else {
                                service.thumbnailCache?.putBitmap(saveCacheKey, this, cacheOptions)
                            }
                            GLog.i(TAG, 0) {
                                "[request] save cache result=$success, " +
                                    "cost time=${System.currentTimeMillis() - startTimestamp}"
                            }
                        }
                    }
                } else {
                    GLog.e(TAG, 3, "Cache ability is null when save cache.")
                }
            }
        }
        // Blur runs after the save, so the disk cache receives the unblurred bitmap, and it also
        // applies to cache hits. A radius of zero or less keeps the bitmap as is; otherwise the
        // source is recycled and replaced by the blurred copy.
        resultBitmap = resultBitmap?.takeIf { getBlurRadius() > 0f }?.let { source ->
            BlurHelper.getInstance(context).createBlurBitmap(source, getBlurRadius()).also {
                source.recycle()
            }
        } ?: resultBitmap
        GLog.d(TAG, 5) {
            "<request> total=${System.currentTimeMillis() - startTime}ms, id=${resourceKey.itemId}, $options" +
                ", bmpSize=${resultBitmap?.width}x${resultBitmap?.height}"
        }
        // Null when no source produced a bitmap; otherwise the low resolution flag from the
        // options is passed through unchanged.
        return resultBitmap?.let { ImageResult(it, options.outLowResolution) }
    }

    companion object {
        private const val TAG = "FastCaptureBitmapRequester"
    }
}

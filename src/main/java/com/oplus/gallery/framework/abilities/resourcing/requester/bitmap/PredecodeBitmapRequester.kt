/*
 * Produces a thumbnail bitmap of a media item at a target size and wraps it in an ImageResult.
 * request() first tries the screen-nail cache for the requested thumbnail type. For targets
 * smaller than the full-thumbnail size it next tries the cached full thumbnail. Otherwise it
 * decodes through an image or video loader, chosen by the type of the path. The source is scaled
 * by its long side or cropped around the center, optionally written to the disk cache, and then
 * rotated by the item's thumbnail rotation. Cancellation is checked between stages, and the bitmap
 * in hand is recycled when the request is cancelled.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.LocalMediaItemLookup
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.isNoCrop
import com.oplus.gallery.framework.abilities.resourcing.key.PredecodeResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.framework.abilities.resourcing.util.ThumbnailDecoderHelper
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.JobContextStub

import java.io.File

/**
 * Bitmap requester for pre-decode.
 *
 * Flow:
 * 1. If the cache operation contains [CacheOperation.ReadAllCache], check cache by [ResourceGetOptions.inThumbnailType].
 * 2. If the target size is smaller than the full thumbnail size, try the cached full thumbnail.
 * 3. Otherwise fall through to an [IThumbnailLoader] (image or video). The result is then resized/cropped.
 * 4. Write to disk cache as configured and return.
 *
 * @param cancelable Optional callback used to abort work when the request has been cancelled.
 */
class PredecodeBitmapRequester(
    private val context: Context,
    private val resourcingKey: PredecodeResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus,
    private val cancelable: ICancelable? = null,
) : IBitmapRequester {

    companion object {
        /**
         * A single monitor shared by every requester instance, so saveToCache calls from
         * concurrent requests never write the cache at the same time.
         */
        private val lock = Any()
    }

    /**
     * Returns `true` when the owning request has been cancelled.
     */
    private fun isCancelled(): Boolean = cancelable?.isCancelled == true

    /**
     * Every early exit uses return@runCatching, so it becomes the value of runCatching. Any
     * exception is logged as a warning and turned into a null result, so callers never see the
     * throwable.
     */
    override fun request(): ImageResult<Bitmap>? = GTrace.trace({ "PredecodeBitmapRequester.request" }) {
        runCatching {
            // A key size of 0 or below falls back to the default size of the requested thumbnail
            // type.
            val targetSize = if (resourcingKey.targetSize > 0) {
                resourcingKey.targetSize
            } else {
                ThumbnailSizeUtils.getTargetSizeInType(options.inThumbnailType)
            }
            if (options.inCacheOperation.contains(CacheOperation.ReadAllCache)) {
                GLog.d("PredecodeBitmapRequester", "[request] CacheOperation.ReadAllCache in cache")
                // A hit is returned at once with isFromCache = true. No resizing, disk write or
                // cancellation check happens on this path.
                loadFromCache(options.inThumbnailType)?.let {
                    GLog.d("PredecodeBitmapRequester", "[request] from cache find bitmap")
                    return@runCatching ImageResult(rotateBitmapIfNeeded(it, isFromCache = true))
                }
                // On a cache miss, a cancelled request stops here, before any decode work.
                if (isCancelled()) return@runCatching null
            }

            // A smaller target can be produced by resizing the cached full thumbnail.
            val cachedSrcBitmap = if (targetSize <
                ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
            ) {
                // Reads with the same key as above but under the full-thumbnail type. For example,
                // a target of 300 against a full size of 1080 tries this; a target equal to or
                // above the full size skips straight to decoding.
                loadFromCache(ThumbnailSizeUtils.getFullThumbnailKey())
                    .also { GLog.d("PredecodeBitmapRequester", "[request] load thumbnail bitmap for resize: ${it != null}") }
            } else {
                null
            }
            // A loader is only built and run when no cached full thumbnail was found.
            val srcBitmap = cachedSrcBitmap ?: findSuitableThumbnailLoader(targetSize).load()
            if (srcBitmap == null) {
                return@runCatching null
            }
            if (isCancelled()) {
                srcBitmap.recycle()
                return@runCatching null
            }
            // Uncropped requests scale the source so its long side matches targetSize. Cropped
            // requests are scaled and cut around the center.
            val decodedBitmap = if (options.inCropParams.isNoCrop) {
                BitmapUtils.resizeByLongSide(srcBitmap, targetSize, true)
            } else {
                BitmapUtils.resizeAndCropCenter(srcBitmap, targetSize, true)
            }
            if (decodedBitmap == null) {
                return@runCatching null
            }
            if (isCancelled()) {
                decodedBitmap.recycle()
                return@runCatching null
            }
            // Drop the result when cancelled while memory caching is requested.
            if (options.inCacheOperation.contains(CacheOperation.WriteMemCache) &&
                isCancelled()
            ) {
                decodedBitmap.recycle()
                return@runCatching null
            }
            // The disk write happens before rotation, so the stored bitmap is unrotated. Cache
            // hits are rotated again in rotateBitmapIfNeeded.
            if (options.inCacheOperation.contains(CacheOperation.WriteDiskCache)) saveToCache(decodedBitmap)
            ImageResult(rotateBitmapIfNeeded(decodedBitmap, isFromCache = false))
        }.onFailure { throwable ->
            GLog.w("PredecodeBitmapRequester", "[request] failed: $throwable", throwable)
        }.getOrNull()
    }

    /**
     * Returns null when the caching ability, the screen-nail cache or the cache key is absent. The
     * key is built from the resource key alone, without the crop params that saveToCache adds, and
     * return@use exits the whole use block with the bitmap.
     */
    private fun loadFromCache(thumbnailType: Int): Bitmap? = abilityBus.requireAbility(ICachingAbility::class.java)?.use {
        it.screenNailCache?.let { screenNailCache ->
            val key = CacheKeyFactory.createCacheKey(resourcingKey) ?: return@let null
            // Reads may be served from memory or disk, at lossless quality.
            val cacheOptions = CacheOptions(thumbnailType, StorageType.MEMORY_AND_DISK, StorageQuality.LOSSLESS)
            return@use screenNailCache.getBitmap(key, cacheOptions)
        }
    }

    /**
     * Looks up the local media item by URI inside a trace. When the lookup yields nothing, or
     * rotateBitmap returns null, the input bitmap is returned unchanged.
     */
    private fun rotateBitmapIfNeeded(bitmap: Bitmap, isFromCache: Boolean): Bitmap {
        val rotatedBitmap = GTrace.trace(
            "PredecodeBitmapRequester.getLocalMediaItem",
            LocalMediaItemLookup(resourcingKey.uri),
        )?.let {
            BitmapUtils.rotateBitmap(bitmap, it.thumbnailRotation, isFromCache)
        }
        return rotatedBitmap ?: bitmap
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun updatePathCacheKeyIfNeeded(path: Path) {
        // A null or empty file path leaves the path's cache key untouched.
        val filePath = resourcingKey.filePath
        if (filePath.isNullOrEmpty()) {
            return
        }
        // Every "_tmp" in the path is removed, and the file length is appended. For example,
        // "/a/b_tmp.jpg" of 2048 bytes gives the key "/a/b.jpg2048"; a missing file appends 0.
        val resultPathCacheKey = filePath.replace("_tmp", "")
        val file = File(filePath)
        val fileSize = if (file.exists()) file.length() else 0L
        path.setCacheKey(resultPathCacheKey + fileSize)
    }

    private fun saveToCache(bitmap: Bitmap) {
        // Runs before the cache key is created and before the lock is taken.
        updatePathCacheKeyIfNeeded(resourcingKey.path)
        abilityBus.requireAbility(ICachingAbility::class.java)?.use {
            val startTime = System.currentTimeMillis()
            // The lock covers key creation, the MIME lookup and the put, so these steps run one at
            // a time across all requesters.
            synchronized(lock) {
                it.screenNailCache?.let { screenNailCache ->
                    val key = CacheKeyFactory.createCacheKey(
                        resourceKey = resourcingKey,
                        cropParams = options.inCropParams,
                    ) ?: return@let

                    // MIME types that support lossless caching are stored LOSSLESS; all others are
                    // stored HIGH_QUALITY.
                    val isLosslessCache = ImageTypeUtils.supportLosslessCache(
                        MimeTypeUtils.getMimeType(context, resourcingKey.uri),
                    )
                    val storageQuality = if (isLosslessCache) {
                        StorageQuality.LOSSLESS
                    } else {
                        StorageQuality.HIGH_QUALITY
                    }
                    // Writes go to disk only, under the caller's thumbnail type.
                    val cacheOptions = CacheOptions(
                        options.inThumbnailType,
                        StorageType.DISK_ONLY,
                        storageQuality,
                    )
                    // Uncropped bitmaps go to the screen-nail cache, which loadFromCache reads.
                    // Cropped bitmaps go to the thumbnail cache instead, and are skipped silently
                    // if that cache is null.
                    if (options.inCropParams.isNoCrop) {
                        screenNailCache.putBitmap(key, bitmap, cacheOptions)
                    } else {
                        it.thumbnailCache?.putBitmap(key, bitmap, cacheOptions)
                    }
                    GLog.d(
                        "PredecodeBitmapRequester",
                        "saveToCache, isLosslessCache = $isLosslessCache, " +
                            "cost time = ${System.currentTimeMillis() - startTime}ms",
                    )
                }
            }
        }
    }

    /**
     * The choice rests only on whether the path is classed as video. Images decode with
     * JobContextStub, not with a caller-supplied job context.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun findSuitableThumbnailLoader(targetSize: Int): IThumbnailLoader =
        if (TypeFilterUtils.isVideo(resourcingKey.path)) {
            VideoThumbnailLoader(context, resourcingKey, targetSize, abilityBus)
        } else {
            ImageThumbnailLoader(JobContextStub, resourcingKey, options, targetSize)
        }

    /**
     * Abstraction over "give me a raw thumbnail Bitmap." Concrete implementations decide whether
     * to decode an image thumbnail or a video frame. Returns `null` on failure.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    interface IThumbnailLoader {
        /**
         * Returns the raw source bitmap, before any resize or crop.
         */
        fun load(): Bitmap?
    }

    /**
     * Loads image thumbnails through [CodecHelper.decodeThumbnail].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    class ImageThumbnailLoader(
        private val jobContext: JobContext,
        private val resourcingKey: PredecodeResourceKey,
        private val options: ResourceGetOptions,
        private val targetSize: Int,
    ) : IThumbnailLoader {
        /**
         * Decodes with ARGB_8888 and returns only the bitmap from the decode result, or null.
         */
        override fun load(): Bitmap? {
            val bitmapOptions = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            return CodecHelper.decodeThumbnail(
                jobContext,
                resourcingKey.filePath,
                resourcingKey.uri,
                bitmapOptions,
                targetSize,
                options.inThumbnailType,
                resourcingKey.path?.`object`?.let {
                    // This flag is true only when the path's object is a MediaItem whose
                    // getSupportFormat(4) returns 4. A null path or a non-MediaItem object gives
                    // false.
                    it as? MediaItem
                }?.getSupportFormat(4) == 4,
                resourcingKey.dateModifiedInSec,
                true,
            )?.bitmap
        }
    }

    /**
     * Loads video thumbnails through
     * [com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoder].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    class VideoThumbnailLoader(
        private val context: Context,
        private val resourcingKey: PredecodeResourceKey,
        private val thumbnailSize: Int,
        private val abilityBus: IAbilityBus,
    ) : IThumbnailLoader {
        /**
         * Read once per loader, on first use. It defaults to false when the config ability is
         * unavailable.
         */
        private val isSupportDolbyHardwareDecoder: Boolean by lazy {
            abilityBus.requireAbility(IConfigAbility::class.java)?.use {
                it.getBooleanConfig("feature_is_support_dolby_video_hardware_decoder")
            } ?: false
        }

        /**
         * Any failure while choosing, configuring or running the decoder is logged as an error and
         * yields null.
         */
        override fun load(): Bitmap? {
            return runCatching {
                val decoderConfig = ThumbnailDecoderHelper.getDecoderConfig(
                    resourcingKey.codecType,
                    isSupportDolbyHardwareDecoder,
                )
                // The decoder is picked from the codec type and the hardware flag. It is closed by
                // use after grabbing the frame at time 0, sized to thumbnailSize.
                VideoThumbnailDecoderUtils.getVideoThumbnailDecoder(decoderConfig).use { decoder ->
                    decoder.setDataSource(context, resourcingKey.uri)
                    decoder.setThumbnailSize(thumbnailSize)
                    decoder.decodeFrameBitmapAtTime(0L)
                }
            }.onFailure {
                GLog.e("PredecodeBitmapRequester", "load, error", it)
            }.getOrNull()
        }
    }
}

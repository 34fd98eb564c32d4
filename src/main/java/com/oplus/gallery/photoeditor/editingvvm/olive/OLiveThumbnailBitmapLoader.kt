/*
 * Supplies bitmaps for an OLive photo: the still cover or original image decoded from OLiveDecode
 * streams, video frames at a given time, and small timeline thumbnails. Still images go through a
 * two-pass stream decode that sizes them toward a target long side. Video frames and thumbnails
 * first check a cache from the lazily resolved caching ability. On a miss they ask the video
 * engine, or a thumbnail decoder, and write engine results back to the cache. Cache entries are
 * told apart by adding the frame time plus an offset, or an edit-list hash, to the item's modified
 * time inside the key.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.foundation.util.ext.size
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.videoframe.DecoderConfig
import com.oplus.gallery.standard_lib.codec.videoframe.DecoderVendor
import com.oplus.gallery.standard_lib.codec.videoframe.OptionFlag
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Provides cover bitmaps, video frame bitmaps and thumbnails of an OLive photo, backed by the caching ability.
 */
class OLiveThumbnailBitmapLoader(val oliveInfo: OliveInfo) : AutoCloseable {
    /**
     * Information about the OLive file being loaded.
     */
    data class OliveInfo(
        val imageUri: Uri = Uri.EMPTY,
        val filePath: String = "",
        val offset: Long,
        val length: Long,
        val coverTimeUs: Long = 0,
        val primaryPhotoTimeInUs: Long = 0,
        val oliveDecode: OLiveDecode,
        val oliveVideoEngine: IOliveVideoEngine?
    )

    /**
     * Resolved on the first getCachingAbility or close call. It is null when the application
     * context is not a GalleryApplication; then every cache read yields null and every cache write
     * is skipped.
     */
    private val cachingAbilityLazy: Lazy<ICachingAbility?> = lazy {
        val applicationContext = ContextGetter.context.applicationContext
        (applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
    }

    /**
     * The two flags match the first element of the pair returned by getThumbnailBitmap: 0 for a
     * cache hit and 1 for a fresh decode.
     */
    companion object {
        /**
         * Bitmap source flag: from cache
         */
        const val THUMBNAIL_BITMAP_FROM_CACHE = 0

        /**
         * Bitmap source flag: from original OLive
         */
        const val THUMBNAIL_BITMAP_FROM_ORIGINAL = 1

        private const val TAG = "OLiveThumbnailBitmapLoader"
        // Whether video frames are retrieved through the video engine
        private val meicamRetrieveEnabled = GallerySystemProperties.getBoolean("debug.is_user_meicam_retrieve", true)
    }

    /**
     * Create Bitmap cache's key
     */
    private fun MediaItem.createCacheKey(timeUs: Long, offset: Long): CacheKey {
        // The time and offset are summed into the modified-time slot, so one item gets a separate
        // key per frame. For example, a modified time of 1000, a timeUs of 2_000_000 and an offset
        // of 200_000_000 give 202_001_000.
        return CacheKeyFactory.createLocalMediaCacheKey(
            path,
            dateModifiedInSec + timeUs + offset,
            "image/jpeg",
            CropParams.centerRectCrop()
        )
    }

    /**
     * Create Bitmap cache's option
     */
    private fun createCacheOptions(timeUs: Long, storageType: StorageType): CacheOptions {
        // Every entry uses the video micro-thumbnail type and carries the frame time. Only the
        // storage type varies between callers.
        return CacheOptions(
            inThumbnailType = ThumbnailSizeUtils.getVideoMicroThumbnailKey(),
            inStorageType = storageType,
            inStorageQuality = StorageQuality.NOT_CARE,
            inFrameAtTime = timeUs
        )
    }

    /**
     * The provider is called twice and must return a fresh stream each time. The outer stream is
     * kept unread for the real decode, and the second one is consumed by the bounds-only pass. A
     * null stream or any thrown exception ends with a null result.
     */
    private fun decodeStreamBitmap(targetSize: Int, streamProvider: () -> InputStream?): Bitmap? {
        val time = System.currentTimeMillis()
        val result = runCatching {
            streamProvider()?.use { inputStream ->
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // Reads only the dimensions into options so that the sample size can be picked
                // before any pixels are allocated.
                streamProvider()?.use { stream -> BitmapFactory.decodeStream(stream, null, options) }
                // The ratio is the target size over the longer side. For example, a target of 1080
                // on a 4000x3000 image gives 0.27, and that ratio is turned into a
                // power-of-two-style sample size by the helper.
                options.inSampleSize = DecodeUtils.computeSampleSizeLarger(
                    targetSize.toFloat() / options.outWidth.coerceAtLeast(options.outHeight)
                )
                options.inJustDecodeBounds = false
                // Decodes the primary image without its gain map, using the sample size chosen
                // above.
                val bitmap = OplusImageHdrWrapper.decodeWithoutGainmap(inputStream, options)
                // The subsampled bitmap is then resized by its long side against targetSize,
                // because sampling alone only lands near the target.
                bitmap?.let { BitmapUtils.resizeByLongSide(it, null, targetSize, false, true) }
            }
        }
        // Failures are logged and swallowed here, so callers only ever see null.
        result.exceptionOrNull()?.let {
            GLog.e(TAG, 3) { "[getBitmapByInputStream] decodeOri = ${it.message}" }
        }
        val bitmap = result.getOrNull()
        GLog.d(TAG, 3) { "[getBitmapByInputStream] bitmap = $bitmap, size = ${bitmap?.size()}}" }
        GLog.d(TAG, 3) {
            "[getBitmapByInputStream] bitmap = ${bitmap?.width} * ${bitmap?.height}," +
                " costTime = ${System.currentTimeMillis() - time}"
        }
        return bitmap
    }

    /**
     * Reading value here creates the ability if it was never used. After close, getCachingAbility
     * still returns the same closed instance.
     */
    override fun close() {
        cachingAbilityLazy.value?.close()
    }

    /**
     * Decodes from the OLiveDecode passed in, not from oliveInfo's. The instance lock serializes
     * this call with the other synchronized decode methods.
     */
    @WorkerThread
    @Synchronized
    fun getCoverBitmap(oliveDecode: OLiveDecode, targetSize: Int): Bitmap? {
        return decodeStreamBitmap(targetSize) { oliveDecode.getCoverStream() }
    }

    /**
     * Same decode path as the cover, but it reads the original stream and defaults to the decoder
     * in oliveInfo.
     */
    @WorkerThread
    @Synchronized
    fun getOriginalCoverBitmap(targetSize: Int, oliveDecode: OLiveDecode = oliveInfo.oliveDecode): Bitmap? {
        return decodeStreamBitmap(targetSize) { oliveDecode.getOriginalStream() }
    }

    /**
     * Not synchronized. The stream is closed by use even though the result returns from inside the
     * block. The result is null when there is no original stream.
     */
    fun getOriginalGainMapInfo(oliveDecode: OLiveDecode): Pair<Bitmap, UltraHdrInfo>? {
        return oliveDecode.getOriginalStream()?.use {
            return OplusImageHdrWrapper.getUhdrImageAndInfo(it)
        }
    }

    /**
     * Steps in order: negative offset or length gives null, then a null item gives null, then the
     * disk screen-nail cache is checked, then either engine retrieval (cached on success) or a
     * thumbnail decoder. targetSize only affects the decoder path.
     */
    @WorkerThread
    @Synchronized
    fun getFrameBitmapByTimeFromOliveVideo(item: MediaItem?, timeUs: Long, targetSize: Int = 0): Bitmap? {
        GLog.d(TAG, 3) { "[getFrameBitmapByTimeFromOliveVideo] timeUS=$timeUs targetSize=$targetSize" }
        if (oliveInfo.offset < 0 || oliveInfo.length < 0) {
            GLog.w(
                TAG,
                3,
                "[getBitmapFromVideoThumbnailDecoder] fail. " +
                    "offset=${oliveInfo.offset}, length=${oliveInfo.length}"
            )
            return null
        }
        val startTime = System.currentTimeMillis()
        if (item != null) {
            // try from cache
            val cacheKey = item.createCacheKey(timeUs, 200_000_000L)
            val cacheOptions = createCacheOptions(timeUs, StorageType.DISK_ONLY)
            val cacheScreenMail = getCachingAbility()?.screenNailCache?.getBitmap(cacheKey, cacheOptions)
            if (cacheScreenMail != null) {
                GLog.d(TAG, 3) {
                    "[getFrameBitmapByTimeFromOliveVideo] from cache costTime = ${System.currentTimeMillis() - startTime} ms"
                }
                return cacheScreenMail
            }

            // The flag is read once when the companion object is initialized and defaults to true.
            if (meicamRetrieveEnabled) {
                // use retrieve
                val bitmap = oliveInfo.oliveVideoEngine?.retrieveFrameFromSource(timeUs)
                // 写进cache中
                if (bitmap != null) {
                    // Only engine-retrieved frames are written back. Frames from the decoder
                    // branch are not cached.
                    getCachingAbility()?.screenNailCache?.putBitmap(cacheKey, bitmap, cacheOptions)
                }
                GLog.d(TAG, 3) {
                    "[getFrameBitmapByTimeFromOliveVideo] costTime = ${System.currentTimeMillis() - startTime} ms"
                }
                return bitmap
            } else {
                // 从视频中获取目标bitmap
                val decoderConfig = DecoderConfig(vendor = DecoderVendor.TBL)
                val videoThumbnailDecoder = VideoThumbnailDecoderUtils.getVideoThumbnailDecoder(decoderConfig)
                // use closes the decoder when the block exits. If there is no engine or source
                // path, setDataSource is skipped and the decode is attempted anyway.
                return videoThumbnailDecoder.use {
                    oliveInfo.oliveVideoEngine?.sourceVideoPath?.let { path ->
                        videoThumbnailDecoder.setDataSource(path)
                    }
                    videoThumbnailDecoder.setThumbnailSize(targetSize)
                    var bitmap = videoThumbnailDecoder.decodeFrameBitmapAtTime(
                        timeUs,
                        optionFlag = OptionFlag.OPTION_CLOSEST
                    )
                    // The exact closest frame can fail to decode, so it falls back to the nearest
                    // sync frame at the same time.
                    if (bitmap == null) {
                        GLog.e(TAG, 3) {
                            "[getFrameBitmapByTimeFromOliveVideo] OPTION_CLOSEST bitmap is null so use OPTION_CLOSEST_SYNC"
                        }
                        bitmap = videoThumbnailDecoder.decodeFrameBitmapAtTime(
                            timeUs,
                            optionFlag = OptionFlag.OPTION_CLOSEST_SYNC
                        )
                    }
                    return bitmap
                }
            }
        } else {
            GLog.d(TAG, 3) { "[getFrameBitmapByTimeFromOliveVideo] mediaItem is null" }
            return null
        }
    }

    /**
     * Times are processed one by one in list order. Each emission pairs the requested ms time with
     * its bitmap or null, and the source flag is dropped. flowOn(Main) runs the producer on the
     * main thread, as getThumbnailBitmap requires.
     */
    fun getThumbnailBitmapList(mediaItem: MediaItem, timeMsList: List<Long>): Flow<Pair<Long, Bitmap?>> {
        return channelFlow {
            val startTime = System.currentTimeMillis()
            timeMsList.forEach {
                val pair = getThumbnailBitmap(mediaItem, it)
                send(it to pair?.second)
            }
            GLog.d(TAG, 3) { "[getThumbnailBitmapList] cost=${System.currentTimeMillis() - startTime}" }
            // Ends the channel once every time has been sent, so collectors complete.
            close()
        }.flowOn(Dispatchers.Main)
    }

    /**
     * Get the thumbnail of any video frame, and if the local has one, do not duplicate generation.
     * @param timeMs video frame time in ms
     * @return ThumbnailSourceType,'0' represents from cache and '1' represents from olive.
     * And the bitmap of obtained video frame, if the access fails, it is null.
     */
    @MainThread
    suspend fun getThumbnailBitmap(
        mediaItem: MediaItem,
        timeMs: Long,
        operatingList: List<OperatingRecord> = emptyList(),
    ): Pair<Int, Bitmap>? {
        // Without a video engine no thumbnail can be produced, and the cache is not consulted.
        val liveVideoEngine = oliveInfo.oliveVideoEngine
        if (liveVideoEngine == null) {
            GLog.e(TAG, 3, "[getThumbnailBitmap] liveVideoEngine is null")
            return null
        }

        val startTime = System.currentTimeMillis()
        val timeUs = timeMs * 1000

        // Adding the edit list's hashCode gives each set of edits its own entry. For example,
        // timeMs 1500 adds 1_500_000 plus that hash to the modified time.
        val cacheKey = CacheKeyFactory.createLocalMediaCacheKey(
            path = mediaItem.path,
            dateModifiedInSec = mediaItem.dateModifiedInSec + timeUs + operatingList.hashCode(),
            mimeType = "image/jpeg",
            cropParams = CropParams.centerRectCrop()
        )
        // Thumbnails use memory and disk, unlike the disk-only frame cache above.
        val options: CacheOptions = createCacheOptions(timeUs, StorageType.MEMORY_AND_DISK)
        // 1. use thumbnail cache
        val cachedBitmap = getCachingAbility()?.thumbnailCache?.getBitmap(cacheKey, options)
        if (cachedBitmap != null) {
            GLog.d(TAG, 5) {
                "[getThumbnailBitmap] from thumbnailCache. " +
                    "size=[${cachedBitmap.width}*${cachedBitmap.height}], timeMs=$timeMs, " +
                    "costTime=${System.currentTimeMillis() - startTime} ms"
            }
            // 0 matches THUMBNAIL_BITMAP_FROM_CACHE.
            return 0 to cachedBitmap
        }

        // 2. use decode
        val maxSize = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getVideoMicroThumbnailKey())
        val videoSize = oliveInfo.oliveVideoEngine.videoSize
        // The height asked of the engine is the thumbnail target scaled by the video's aspect
        // ratio. For example, with a target of 360, a 1920x1080 video gives a ratio of 1.78 and a
        // size of 640. A zero short side gives a ratio of 0 and a size of 0.
        val ratio = if (videoSize.minLen() > 0) videoSize.maxLen().toFloat() / videoSize.minLen() else 0F
        val size = (maxSize * ratio).toInt()
        // 直接异步去return
        val bitmap = oliveInfo.oliveVideoEngine.grabThumbnailAsync(timeStampUs = timeUs, thumbnailHeight = size)

        // Only the bitmap half of the engine's result is used. A null pair or a null bitmap falls
        // through to the failure log.
        bitmap?.second?.let {
            getCachingAbility()?.thumbnailCache?.putBitmap(cacheKey, it, options)
            GLog.d(TAG, 5) {
                "[getThumbnailBitmap] from decode: maxLength=$size " +
                    "size=[${it.width}*${it.height}], timeMs=$timeMs, " +
                    "costTime=${System.currentTimeMillis() - startTime} ms"
            }
            // 1 matches THUMBNAIL_BITMAP_FROM_ORIGINAL.
            return 1 to it
        }

        GLog.e(TAG, 3, "[getThumbnailBitmap] failed: bitmap is null, timeMs=$timeMs")
        return null
    }

    /**
     * Read bitmap from cache
     */
    @WorkerThread
    fun getOriginBitmapFromCache(mediaItem: MediaItem?, timeUs: Long): Bitmap? {
        if (mediaItem == null) return null
        // The 100_000_000 offset must stay equal to the one in putOriginBitmapToCache, or reads
        // will never find the written entries.
        val cacheKey = mediaItem.createCacheKey(timeUs, 100_000_000L)
        val options = createCacheOptions(timeUs, StorageType.DISK_ONLY)
        return getCachingAbility()?.screenNailCache?.getBitmap(cacheKey, options)
    }

    /**
     * Write bitmap to cache
     */
    @WorkerThread
    fun putOriginBitmapToCache(mediaItem: MediaItem?, timeUs: Long, bitmap: Bitmap) {
        if (mediaItem == null) return
        // Builds the same key and disk-only options as getOriginBitmapFromCache, so the pair
        // round-trips for one item and time.
        val cacheKey = mediaItem.createCacheKey(timeUs, 100_000_000L)
        val options = createCacheOptions(timeUs, StorageType.DISK_ONLY)
        getCachingAbility()?.screenNailCache?.putBitmap(cacheKey, bitmap, options)
    }

    /**
     * Returns null when the ability cannot be resolved, and every caller treats that as a cache
     * miss.
     */
    fun getCachingAbility(): ICachingAbility? = cachingAbilityLazy.value
}

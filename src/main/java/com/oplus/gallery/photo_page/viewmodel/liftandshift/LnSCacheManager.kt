/*
 * Stores and loads lift-and-shift results in two caches reached through the ICachingAbility of the
 * GalleryApplication. A rendered bitmap goes to the thumbnail cache, and the full result list goes
 * to the disk-only custom resource cache. The write methods launch on IO coroutines of
 * pageViewModel. The read methods block and are marked WorkerThread. For the disk cache, results
 * become LnSBitmapDrawable children inside an LnSDrawableData, which the shared codec turns into
 * bytes; reading reverses the same steps. Both caches key entries by size, path, modified time and
 * rotation, so a change to any of these gives a miss.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.cache.LnsMediaCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "LnSCacheManager"

/**
 * 核心功能为处理 LiftAndShift(太阳图标)算法生成的结果在不同类型 Cache 中的缓存与查询.
 */
class LnSCacheManager(val pageViewModel: PhotoViewModel) {

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first calls from IO coroutines get
     * the same codec instance, which is then reused for every encode and decode.
     */
    private val codecLazy = lazy {
        LnSDrawableDataCodec()
    }

    fun getCodec(): LnSDrawableDataCodec {
        return codecLazy.value
    }

    /**
     * 生成 LnS 算法使用的 CacheKey 与 CacheOptions.
     * @param baseResSize 缓存尺寸, 旋转角度跟随 mediaItem
     */
    private fun createCacheKeyAndOptions(
        mediaItem: MediaItem,
        baseResSize: Size
    ): Pair<CacheKey, CacheOptions> {
        // Both the bitmap write and the bitmap read build their key here, so an entry is found
        // only for the same item, size and rotation.
        val cacheKey = CacheKeyFactory.createLnSCacheKey(
            baseResSize, mediaItem.path, mediaItem.dateModifiedInSec, mediaItem.rotation)
        // 缓存策略:
        // StorageQuality.NOT_CARE
        // StorageType.DISK_ONLY
        val storageQuality = StorageQuality.NOT_CARE
        val storageType = StorageType.DISK_ONLY
        val cacheOptions = CacheOptions(15, storageType, storageQuality)
        return cacheKey to cacheOptions
    }

    /**
     * 将 LnS 结果转换为字节数组后写入磁盘缓存, 已存在的同 key 缓存会先被移除.
     */
    private fun cacheLnsDrawableToDisk(context: Context, mediaItem: MediaItem, lnSDrawableData: LnSDrawableData) {
        val startTime = System.currentTimeMillis()
        // A null result means encoding failed; nothing is written in that case.
        val byteArray = getCodec().lnSDrawableToByteArray(lnSDrawableData)
        GLog.d(TAG) {
            "[cacheLnsDrawableToDisk] toByteArray size=${byteArray?.size}, " +
                "cost=${System.currentTimeMillis() - startTime}"
        }
        if (byteArray == null) {
            GLog.e(TAG) { "[cacheLnsDrawableToDisk] failed: byteArray is null" }
            return
        }

        // Built from the same four fields as in getResultFromDiskCache, with the size taken from
        // the data rather than passed in, so the read side must ask with that same size.
        val cacheKey = LnsMediaCacheKey(
            lnSDrawableData.baseResSize,
            mediaItem.path,
            mediaItem.dateModifiedInSec,
            mediaItem.rotation,
        )
        // 缓存策略:
        // StorageType.DISK_ONLY
        val cacheOption = CacheOptions(15, StorageType.DISK_ONLY)
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ICachingAbility::class.java)?.use { cachingAbility ->
                cachingAbility.customResourceCache?.apply {
                    // Removing an existing entry first makes the put replace older data for the
                    // same key.
                    if (exist(cacheKey)) remove(cacheKey, cacheOption)
                    putData(cacheKey, byteArray, cacheOption)
                }
            }

        // This log is printed even when the cache could not be reached.
        GLog.d(TAG) {
            "[cacheLnsDrawableToDisk] done, data=$lnSDrawableData, cost=${System.currentTimeMillis() - startTime}"
        }
    }

    /**
     * 异步将 LnS 缓存内容保存到 BitmapCache.
     * @param baseResCacheSize 缓存尺寸, 旋转角度跟随 mediaItem
     */
    fun asyncCacheLnSBitmapToCache(mediaItem: MediaItem, baseResCacheSize: Size, bitmap: Bitmap) {
        val (cacheKey, cacheOption) = createCacheKeyAndOptions(mediaItem, baseResCacheSize)
        // The bitmap is captured and written later on the IO dispatcher, so it has to stay
        // unrecycled until the put runs.
        pageViewModel.launch(Dispatchers.IO) {
            (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ICachingAbility::class.java).use {
                    it?.thumbnailCache?.putBitmap(cacheKey, bitmap, cacheOption)
                }
        }
    }

    /**
     * 在子线程处理存储与格式转换.
     */
    fun asyncCacheResultToDisk(
        mediaItem: MediaItem,
        baseResSize: Size,
        resultData: List<LnSResultItem>,
    ) {
        pageViewModel.launch(Dispatchers.IO) {
            GTrace.traceBegin("LnSCacheManager.asyncCacheResultToDisk")

            val lnSDrawableDataChildrenResult = ArrayList<LnSBitmapDrawable>()
            resultData.forEach {
                // Every child gets the media rotation, so its intrinsic width and height swap for
                // 90 and 270 degree images.
                lnSDrawableDataChildrenResult.add(it.toLnSBitmapDrawable(mediaItem.rotation))
            }
            // The codec version constant is stored with the payload together with the base size
            // that the read side needs.
            val lnSDrawableDataResult = LnSDrawableData(
                version = LnSDrawableData.LNS_RESULT_CACHE_CODEC_VERSION,
                baseResSize = baseResSize,
                children = lnSDrawableDataChildrenResult
            )

            cacheLnsDrawableToDisk(pageViewModel.context, mediaItem, lnSDrawableDataResult)
            GTrace.traceEnd()
        }
    }

    /**
     * 将 [originSize] 按比例缩小, 使最长边不超过 [maxLength]; [maxLength] 不大于 0 时返回原尺寸.
     */
    fun calculateTargetCacheImageSize(originSize: Size, maxLength: Int): Size {
        // Worked example: 4000x3000 with maxLength 1000 gives scale 0.25 and 1000x750; toInt
        // truncates, so 1001x333 becomes 1000x332.
        if (maxLength <= 0) {
            return originSize
        }
        if (originSize.maxLen() <= maxLength) {
            return originSize
        }
        val scale = maxLength.toFloat() / originSize.maxLen()
        return Size((originSize.width * scale).toInt(), (originSize.height * scale).toInt())
    }

    /**
     * [getLnSBitmapFromCache] 可能耗时且需要在子线程使用, 因此添加 WorkerThread 标识.
     */
    @WorkerThread
    fun getLnSBitmapFromCache(mediaItem: MediaItem, baseResCacheSize: Size): Bitmap? {
        val (cacheKey, cacheOption) = createCacheKeyAndOptions(mediaItem, baseResCacheSize)
        var bitmap: Bitmap? = null
        val provider: ICachingAbility? =
            (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
        // The result stays null when the ability, the thumbnail cache or the entry is missing.
        provider.use {
            bitmap = it?.thumbnailCache?.getBitmap(cacheKey, cacheOption)
        }
        return bitmap
    }

    @WorkerThread
    fun getResultFromDiskCache(mediaItem: MediaItem, baseResSize: Size): List<LnSResultItem>? {
        val context = pageViewModel.context
        // readEnd holds the start time; every cost log measures the time since then.
        val readEnd: Long = System.currentTimeMillis()
        GLog.d(TAG) { "[getResultFromDiskCache] start" }

        val cacheKey = LnsMediaCacheKey(
            baseResSize,
            mediaItem.path,
            mediaItem.dateModifiedInSec,
            mediaItem.rotation,
        )
        // 缓存策略: StorageType.DISK_ONLY
        val cacheOption = CacheOptions(15, StorageType.DISK_ONLY)
        var finalResult: LnSDrawableData? = null
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ICachingAbility::class.java).use { cachingAbility ->
                val byteBuffer = getCodec().generateBytesBuffer(baseResSize.maxLen())
                val cacheResult = cachingAbility?.customResourceCache?.getData(cacheKey, cacheOption, byteBuffer)
                GLog.d(TAG) {
                    "[getResultFromDiskCache] read disk cache, result=$cacheResult, " +
                        "cost=${System.currentTimeMillis() - readEnd}"
                }
                // return@use leaves only the lambda, so the ability is still closed and
                // finalResult stays null, which leads to the null return below.
                if (cacheResult == null || !cacheResult.isSuccess) {
                    GLog.w(TAG) { "[getResultFromDiskCache] read disk cache failed" }
                    return@use
                }
                // 核心转换动作在这里.
                val result = getCodec().bytesBufferToLnSDrawableData(byteBuffer)
                GLog.d(TAG) {
                    "[getResultFromDiskCache] decode done, cost=${System.currentTimeMillis() - readEnd}, data=$result"
                }
                finalResult = result
            }
        finalResult?.let { nonNullData ->
            val results = ArrayList<LnSResultItem>()
            nonNullData.children.forEach {
                // Items get the base size stored in the cached payload, not the requested one; the
                // drawable's rotation is not carried over.
                results.add(it.toLnSResultItem(nonNullData.baseResSize))
            }
            return results
        }
        GLog.w(TAG) { "[getResultFromDiskCache] failed: no data in cache, size=$baseResSize" }
        return null
    }
}

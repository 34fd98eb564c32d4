/*
 * Routes cache operations to one of several lazily created disk blob caches, chosen by a key's
 * CacheType, plus a separate burst cache for burst photo lookups. Each service is built by its
 * factory on first use, and its constructor calls back into getBlobCache. On the first call in
 * each process, getBlobCache checks a preference flag and may wipe the older cache files once
 * before opening the requested cache. MediaCacheKey supplies both the cache type and the raw key
 * bytes that the chosen service hashes and stores.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.preference.PreferenceManager

import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.foundation.cache.diskcache.BlobCache
import com.oplus.gallery.foundation.cache.diskcache.BlobCacheManager
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool

@Deprecated(message = "过时了，后续不对业务开放，仅业务内部使用，待改造", replaceWith = ReplaceWith(expression = "使用缓存能力 ICachingAbility 替代"))
object DiskCacheManagerService {
    /**
     * Set after the first getBlobCache call in this process, so the preference read and the
     * possible wipe happen at most once per process; it is read and written only under that
     * method's lock.
     */
    private var cacheVersionChecked = false
    /**
     * Each holder runs its factory on the first value read; lazy's default mode is synchronized,
     * so concurrent first reads build only one service.
     */
    private val imageExtendCacheLazy: Lazy<ImageBlobCacheService> = lazy(ImageExtendCacheFactory)
    private val imageCacheLazy = lazy(ImageCacheFactory)
    private val screenNailCacheLazy = lazy(ScreenNailCacheFactory)
    private val faceCacheLazy = lazy(FaceCacheFactory)
    private val tileCacheLazy = lazy(TileCacheFactory)
    private val tileYuvCacheLazy = lazy(TileYuvCacheFactory)
    private val burstCacheLazy = lazy(BurstCacheFactory)
    private val liftAndShiftCacheLazy = lazy(LiftAndShiftCacheFactory)
    private val groupPhotoFaceCacheLazy = lazy(GroupPhotoFaceCacheFactory)

    @JvmStatic
    fun clearImageData(cacheKey: MediaCacheKey) {
        // Reading the lazy here may construct the service, which opens its blob cache through
        // getBlobCache.
        val cacheService = getCacheService(cacheKey.cacheType)
        cacheService.clearImageData(cacheKey.buildKey())
    }

    @JvmStatic
    fun deleteCacheFile(context: Context, cacheType: CacheType) {
        // Reading the service just to get its name builds it if it was not built yet, which opens
        // that cache before its files are deleted.
        val cacheService = getCacheService(cacheType)
        BlobCacheManager.deleteCacheFiles(context, arrayOf(cacheService.cacheName))
    }

    @JvmStatic
    fun deleteCacheFiles(context: Context) {
        // These five names match the file names given by the image, face, screen nail, tile and
        // extend factories.
        BlobCacheManager.deleteCacheFiles(
            context,
            arrayOf(
                "imgcache",
                "facecache",
                "screennailcache",
                "tilecache",
                "imgExtCache"
            )
        )
    }

    @JvmStatic
    fun exists(cacheKey: MediaCacheKey): Boolean {
        val cacheService = getCacheService(cacheKey.cacheType)
        return cacheService.exists(cacheKey.buildKey())
    }

    /**
     * Synchronized so the flag check, the preference write and the wipe finish before any other
     * caller opens a cache file.
     */
    @JvmStatic
    @Synchronized
    fun getBlobCache(
        context: Context, filename: String, maxEntries: Int,
        maxBytes: Int, appVersion: Int
    ): BlobCache? {
        var version: Int
        if (!cacheVersionChecked) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key and a stored non-int value both count as version 0, which triggers the
            // wipe below.
            version = try {
                preferences.getInt("cache-up-to-date", 0)
            } catch (ex: ClassCastException) {
                0
            } catch (ex: IllegalStateException) {
                0
            }
            // Example: on the first run after install no preference exists, so 0 is read, 1 is
            // written with a blocking commit and the five cache files are deleted; later processes
            // read 1 and skip this.
            if (version == 0) {
                preferences.edit().putInt("cache-up-to-date", 1).commit()
                deleteCacheFiles(context) //delete the old cache
            }
            cacheVersionChecked = true
        }
        // The preference value only decides the wipe; the cache itself is opened with the caller's
        // appVersion, such as 8 for the face cache.
        version = appVersion
        return BlobCacheManager.getCache(context, filename, maxEntries, maxBytes, version)
    }

    /**
     * get burst photo cache data。
     */
    @JvmStatic
    fun getBurstCacheData(imageCaption: String, uri: Uri? = null): Bitmap? {
        // Burst lookups bypass CacheType and always go to the single burst service.
        return getBurstCacheService().getImageCacheData(imageCaption, uri)
    }

    @JvmStatic
    fun getImageData(cacheKey: MediaCacheKey, buffer: BytesBufferPool.BytesBuffer): Boolean {
        val cacheService = getCacheService(cacheKey.cacheType)
        return cacheService.getImageData(cacheKey.buildKey(), buffer)
    }

    /**
     * get burst photo quick cache
     */
    @JvmStatic
    fun getQuickCacheData(imageCaption: String, uri: Uri? = null, targetSize: Int): Bitmap? {
        return getBurstCacheService().getQuickCacheData(imageCaption, uri, targetSize)
    }

    @JvmStatic
    fun isCShotCacheFile(filePath: String, bucketId: Long): Boolean {
        return getBurstCacheService().isCShotCacheFile(filePath, bucketId)
    }

    @JvmStatic
    fun isSameKey(tileKey: ByteArray, otherTileKey: ByteArray): Boolean {
        // Returns true when every byte of tileKey matches the start of otherTileKey: [1,2] against
        // [1,2,9] is true, against [1] is false, and an empty tileKey always matches.
        if (otherTileKey.size < tileKey.size) {
            return false
        }
        for (i in tileKey.indices) {
            if (tileKey[i] != otherTileKey[i]) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun putImageData(cacheKey: MediaCacheKey, value: ByteArray) {
        val cacheService = getCacheService(cacheKey.cacheType)
        cacheService.putImageData(cacheKey.buildKey(), value)
    }

    private fun getCacheService(type: CacheType): ImageBlobCacheService {
        // A when used as a return value must be exhaustive, so any new CacheType value needs a
        // branch here.
        return when (type) {
            CacheType.IMAGE_BLOB_CACHE -> imageCacheLazy.value
            CacheType.IMAGE_EXTEND_BLOB_CACHE -> imageExtendCacheLazy.value
            CacheType.SCREEN_NAIL_BLOB_CACHE -> screenNailCacheLazy.value
            CacheType.FACE_BLOB_CACHE -> faceCacheLazy.value
            CacheType.TILE_BLOB_CACHE -> tileCacheLazy.value
            CacheType.TILE_YUV_BLOB_CACHE -> tileYuvCacheLazy.value
            CacheType.LIFT_AND_SHIFT_BLOB_CACHE -> liftAndShiftCacheLazy.value
            CacheType.GROUP_PHOTO_FACE_BLOB_CACHE -> groupPhotoFaceCacheLazy.value
        }
    }

    private fun getBurstCacheService(): BurstCacheService = burstCacheLazy.value
}

/*
 * Reads and writes bitmaps in the disk blob cache, keyed by MediaCacheKey and backed by
 * DiskCacheManagerService. A read borrows a byte buffer from the shared BitmapPools pool, fills
 * and decodes it, then hands the buffer back. A write asks an IConfigStrategy for the storage
 * quality and compresses the bitmap at the matching CompressQuality before storing the bytes.
 */
package com.oplus.gallery.framework.abilities.caching.diskcache

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.config.IConfigStrategy

object DiskCacheHelper {

    @JvmStatic
    fun getBitmapFromBlobCache(mediaCacheKey: MediaCacheKey, decodeType: Int): Bitmap? {
        // Stays null when the cache has no data for the key.
        var imageBits: Bitmap? = null
        // The buffer comes from a shared pool, so it is recycled below whether or not data was
        // found.
        val outBuf = BitmapPools.bytesBufferPool.get()!!
        if (DiskCacheManagerService.getImageData(mediaCacheKey, outBuf)) {
            imageBits = BitmapPools.decode(outBuf)
        }
        BitmapPools.bytesBufferPool.recycle(outBuf)
        return imageBits
    }

    @JvmStatic
    fun putBitmapIntoBlobCache(
        mediaCacheKey: MediaCacheKey,
        bitmap: Bitmap,
        options: CacheOptions,
        strategy:IConfigStrategy
    ): Boolean {
        // Any resolved value other than the four listed is compressed at HIGH_QUALITY.
        val picData = when (strategy.getRealStorageQuality(options)) {
            StorageQuality.LOSSLESS ->bitmap.compressToBytes(CompressQuality.LOSSLESS)
            StorageQuality.HIGH_QUALITY ->bitmap.compressToBytes(CompressQuality.HIGH_QUALITY)
            StorageQuality.MIDDLE_QUALITY ->bitmap.compressToBytes(CompressQuality.MIDDLE_QUALITY)
            StorageQuality.LOW_QUALITY ->bitmap.compressToBytes(CompressQuality.LOW_QUALITY)
            else ->bitmap.compressToBytes(CompressQuality.HIGH_QUALITY)
        }
        DiskCacheManagerService.putImageData(mediaCacheKey, picData)
        // Returns true once the write call has returned.
        return true
    }
}

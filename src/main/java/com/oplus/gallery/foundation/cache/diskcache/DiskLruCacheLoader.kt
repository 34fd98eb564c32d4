/*
 * Opens a DiskLruCache described by a DiskLruCacheUri in read-only mode and decodes the first
 * value stored under the uri's key into a Bitmap. loadBitmap opens the cache through
 * openDiskCache, reads one snapshot and closes the cache again. It returns null when the uri is
 * invalid, the entry is absent or any step throws.
 */
package com.oplus.gallery.foundation.cache.diskcache

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File

object DiskLruCacheLoader {

    const val READ_ONLY = true

    /**
     * Failures are logged and turned into null, so callers must handle a missing cache.
     */
    fun openDiskCache(uri: DiskLruCacheUri): DiskLruCache? {
        val file = File(uri.path)
        var diskLruCache: DiskLruCache? = null
        runCatching {
            diskLruCache = DiskLruCache.open(file, uri.appVersion, uri.valueCount, uri.maxSize, READ_ONLY)
        }.onFailure {
            GLog.w("DiskThumbNailLoader", "getDiskLruCacheFile ex=$it")
        }
        return diskLruCache
    }

    @JvmStatic
    fun loadBitmap(uri: DiskLruCacheUri): Bitmap? {
        if (uri.isInvalidUri) {
            return null
        }
        var bitmap: Bitmap? = null
        // runCatching swallows any exception without logging, so a failed open, read or decode all
        // yield a null bitmap.
        runCatching {
            val cache = openDiskCache(uri)
            try {
                // Only value index 0 of the snapshot is decoded; use closes both the snapshot and
                // its stream, and skips a null.
                cache?.get(uri.cacheKey).use { snapshot ->
                    snapshot?.getInputStream(0).use { inputSteam -> bitmap = DecodeUtils.decode(inputSteam) }
                }
            } finally {
                // Closes the cache even when reading fails, since each call opens its own
                // instance.
                cache?.close()
            }
        }
        return bitmap
    }
}

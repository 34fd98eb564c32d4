/*
 * Reads one cached thumbnail bitmap from a disk LRU cache under the internal storage path.
 * loadDiskLruCacheThumbnail builds the cache directory and opens a fresh DiskLruCache through
 * openDiskLruCache. It then looks up the entry by title, decodes it and closes the cache before
 * returning. Any failure is logged and gives a null result.
 */
package com.oplus.gallery.foundation.cache.diskcache

import android.graphics.Bitmap
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File

@Deprecated(
    message = "过时了，后面会去掉该类",
    replaceWith = ReplaceWith("请使用DiskLruCacheLoader类替换，传入DiskLruCacheUri获取缓存")
)
class DiskLruCacheThumbNailLoader {

    companion object {
        const val VALUE_COUNT = 1

        const val APP_VERSION = 1

        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes, the size limit handed to DiskLruCache.open.
         */
        const val DISK_LRU_CACHE_MAX_SIZE = 50L * 1024 * 1024

        const val TAG = "DiskThumbNailLoader"
    }

    fun openDiskLruCache(dirPath: String): DiskLruCache? {
        // An empty path, or one that fails LogTextBuilderUtils.fileExists, gives null without
        // opening anything.
        return dirPath.takeIf {
            it.isNotEmpty() && LogTextBuilderUtils.fileExists(it)
        }?.let { path ->
            val file = File(path)
            var cache: DiskLruCache? = null
            // An exception from open is logged and swallowed, so the caller sees null instead of a
            // throw.
            runCatching {
                cache = DiskLruCache.open(
                    file,
                    APP_VERSION, VALUE_COUNT,
                    DISK_LRU_CACHE_MAX_SIZE, true
                )
            }.onFailure {
                GLog.w(TAG, "getDiskLruCacheFile ex=$it")
            }
            return@let cache
        }
    }

    fun loadDiskLruCacheThumbnail(picTitle: String): Bitmap? {
        GLog.d(TAG, "loadDiskLruCacheThumbnail: picTitle = $picTitle")
        if (picTitle.isEmpty()) {
            GLog.w(TAG, "loadDiskLruCacheThumbnail: picTitle isEmpty.")
            return null
        }
        var bitmap: Bitmap? = null
        runCatching {
            // A null or empty internal path leaves the directory null, so no cache is opened and
            // the result stays null.
            val thumbNailCacheDir = OplusEnvironment.getInternalPath().takeIf {
                it.isNullOrEmpty().not()
            }?.let { "$it${File.separator}${AppBrandConstants.Path.PATH_DISK_CACHE_DIR}" }
            val diskLruCache: DiskLruCache? = thumbNailCacheDir?.let { openDiskLruCache(it) }
            try {
                val snapshot: DiskLruCache.Snapshot? = diskLruCache?.get(picTitle)
                // Snapshot and stream are closed after decoding, even when decoding fails
                snapshot.use {
                    // Only value index 0 is read, which matches VALUE_COUNT of 1 used when
                    // opening.
                    snapshot?.getInputStream(0).use {
                        bitmap = DecodeUtils.decode(it)
                    }
                }
            } finally {
                // The cache is opened for each call and closed here even when get or decoding
                // throws; that exception then reaches runCatching and is logged.
                diskLruCache?.close()
            }
        }.onFailure {
            GLog.w(TAG, "loadDiskLruCacheThumbnail ex=$it")
        }
        return bitmap
    }
}

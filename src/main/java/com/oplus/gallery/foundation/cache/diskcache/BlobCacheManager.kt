package com.oplus.gallery.foundation.cache.diskcache

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.File
import java.io.IOException

/**
 * Opens the [BlobCache]s of the app in its external cache directory (as the app's other disk caches), one
 * instance per file name, and deletes their files.
 */
object BlobCacheManager {
    private const val TAG = "BlobCacheManager"
    private val cacheMap = HashMap<String, BlobCache>()

    /**
     * The cache named filename, opened once; null when there is no cache directory or the files cannot be opened.
     */
    @JvmStatic
    fun getCache(context: Context, filename: String, maxEntries: Int, maxBytes: Int, version: Int): BlobCache? {
        synchronized(cacheMap) {
            cacheMap[filename]?.let { return it }
            val cacheDir = getCacheDir(context) ?: return null
            val path = cacheDir.absolutePath + File.separator + filename
            return try {
                BlobCache(path, maxEntries, maxBytes, false, version).also { cacheMap[filename] = it }
            } catch (e: IOException) {
                GLog.e(TAG, "getCache, cannot open $filename: $e")
                null
            }
        }
    }

    /**
     * Closes the open caches among filenames and deletes their files.
     */
    @JvmStatic
    fun deleteCacheFiles(context: Context, filenames: Array<String>) {
        val cacheDir = getCacheDir(context) ?: return
        synchronized(cacheMap) {
            filenames.forEach { filename ->
                cacheMap.remove(filename)?.let { cache ->
                    synchronized(cache) { cache.close() }
                }
                BlobCache.deleteFiles(cacheDir.absolutePath + File.separator + filename)
            }
        }
    }

    private fun getCacheDir(context: Context): File? {
        return (context.externalCacheDir ?: context.cacheDir).also {
            if (it == null) GLog.w(TAG, "getCacheDir, no cache dir")
        }
    }
}

/*
 * Keeps OCR results as raw bytes in a disk LRU cache under a "supertext" folder in the app's
 * external cache directory, capped at 50 MB. Only LocalMediaCacheKey keys are accepted; other key
 * types are logged and ignored. The get, put, clear and remove calls assert they run off the main
 * thread. The get, put and clear calls first call openCache, which opens the cache lazily and
 * reopens it once closed. Failures are caught and logged rather than thrown to callers.
 */
package com.oplus.gallery.framework.abilities.caching

import android.content.Context
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCache
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.caching.data.Usage
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.LocalMediaCacheKey
import com.oplus.gallery.standard_lib.file.File
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream

class SuperTextDiskLRUCache(
    private val context: Context,
) : ICachingAbility.ISuperTextCache {

    /**
     * Null until openCache succeeds, and stays null when no external cache directory exists, so
     * each ?. call below becomes a no-op.
     */
    private var diskLruCache: DiskLruCache? = null

    override fun getOcrResult(key: CacheKey): ByteArray? {
        ThreadUtils.assertInSubThread()
        try {
            if (key is LocalMediaCacheKey) {
                openCache(context)
                // Each entry holds one stream (VALUE_COUNT is 1), so index 0 is the whole stored
                // result; a missing entry yields null.
                return diskLruCache?.get(computeKey(key))?.getInputStream(0)?.use { inputStream ->
                    return ByteArrayOutputStream().use { outputStream ->
                        val buffer = ByteArray(1024)
                        // Copies the stream in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while (true) {
                            val read = inputStream.read(buffer)
                            if (read == -1) {
                                break
                            }
                            outputStream.write(buffer, 0, read)
                        }
                        outputStream.toByteArray()
                    }
                }
            } else {
                GLog.w(LOG_TAG, "getOcrResult, wrong type key $key, return null")
            }
        } catch (e: Throwable) {
            GLog.w(LOG_TAG, "getOcrResult, insert error e: $e")
        }
        return null
    }

    override fun clear() {
        ThreadUtils.assertInSubThread()
        runCatching {
            openCache(context)
            // Runs delete on the freshly opened cache so a closed or never-opened cache can still
            // be cleared.
            diskLruCache?.delete()
        }.exceptionOrNull()?.also {
            GLog.w(LOG_TAG, "clear, fail: $it")
        }
    }

    /**
     * Does not open the cache, so it returns null until another call has opened it.
     */
    override fun getUsage(): Usage? {
        val cache = diskLruCache
        return if (cache != null) {
            // With 10 MB stored, the values are 10 MB used, 40 MB left and 50 MB total.
            Usage(cache.size(), DISK_CACHE_MAX_SIZE - cache.size(), DISK_CACHE_MAX_SIZE)
        } else {
            GLog.d(LOG_TAG, "getUsage, diskLruCache is null, return null")
            null
        }
    }

    override fun putOcrResult(key: CacheKey, byteArray: ByteArray) {
        ThreadUtils.assertInSubThread()
        if (key is LocalMediaCacheKey) {
            runCatching {
                openCache(context)
                diskLruCache?.edit(computeKey(key))?.let { editor ->
                    try {
                        BufferedOutputStream(editor.newOutputStream(0)).use {
                            it.write(byteArray)
                        }
                        editor.commit()
                    } catch (e: Throwable) {
                        // Aborts the edit so the half-written entry is not left open, then
                        // rethrows so the outer runCatching logs the failure.
                        runCatching { editor.abort() }
                        throw e
                    }
                    // Flushes only after a successful commit.
                    diskLruCache?.flush()
                } ?: GLog.w(LOG_TAG, "putOcrResult, diskLruCache is $diskLruCache, edit is null")
            }.exceptionOrNull()?.also {
                GLog.w(LOG_TAG, "putOcrResult, read error e: $it")
            }
        } else {
            GLog.w(LOG_TAG, "putOcrResult, wrong type key $key")
        }
    }

    override fun removeOcrResult(key: CacheKey): Boolean {
        ThreadUtils.assertInSubThread()
        if (key is LocalMediaCacheKey) {
            // Checks the field before openCache, so if the cache was never opened this returns
            // false without opening it.
            diskLruCache?.let {
                return try {
                    openCache(context)
                    it.remove(computeKey(key))
                } catch (e: Throwable) {
                    GLog.w(LOG_TAG, "removeOcrResult, error: $e, return false")
                    false
                }
            }
        } else {
            GLog.w(LOG_TAG, "removeOcrResult, wrong type key $key, return false")
        }
        return false
    }

    /**
     * Hashes path, modified time, size and orientation together, so changing any of them gives a
     * new key, e.g. "/a.jpg", 10, 200, 90 hashes the string "/a.jpg1020090".
     */
    private fun computeKey(key: LocalMediaCacheKey): String {
        return Md5Utils.getMd5("${key.filePath}${key.dateModifiedInSec}${key.size}${key.orientation}")
    }

    private fun openCache(context: Context) {
        // The main-thread assertion runs only when the cache must actually be opened.
        if (diskLruCache == null || diskLruCache!!.isClosed) {
            ThreadUtils.assertInSubThread()
            runCatching {
                context.externalCacheDir?.let {
                    val cacheDir = File(it)
                    diskLruCache = DiskLruCache.open(
                        File(cacheDir.absolutePath + File.separator + "supertext"),
                        VALUE_COUNT, APP_VERSION, DISK_CACHE_MAX_SIZE, false
                    )
                }
            }.exceptionOrNull()?.also {
                GLog.d(LOG_TAG, "openCache, fail : $it")
            }
        }
    }

    companion object {

        private const val LOG_TAG = "SuperTextDiskLRUCache"
        /**
         * Passed to DiskLruCache.open together with the value count and size cap.
         */
        private const val APP_VERSION = 1
        private const val VALUE_COUNT = 1
        private const val DISK_CACHE_MAX_SIZE = 50 * 1024 * 1024L
    }
}

/*
 * Stores byte arrays on disk under string keys through a DiskLruCache kept in a named folder of
 * the app cache directory. Each operation first calls openCache, which opens the cache on first
 * use and reopens it once closed, so no setup call is needed. Failures are logged instead of
 * thrown, and a failed get returns null.
 */
package com.oplus.gallery.foundation.cache

import android.content.Context
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCache
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.file.File
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream

class DiskCache(
    val context: Context,
    private val cacheConfig: CacheConfig
) : ICache<ByteArray> {
    companion object {
        private const val TAG = "ByteArrayDiskCache"
    }

    /**
     * Stays null if the cache directory is missing or opening fails, and every operation then
     * skips its work.
     */
    private var diskLruCache: DiskLruCache? = null

    /**
     * All four values go straight to DiskLruCache.open; this class reads and writes only value
     * index 0.
     */
    data class CacheConfig(
        val name: String,
        val version: Int,
        val maxSize: Long,
        val valueCount: Int
    )

    fun openCache(context: Context) {
        /**
         * The sub-thread assertion runs only when an open is needed, and the return on a null
         * directory exits openCache itself.
         */
        if (diskLruCache == null || diskLruCache!!.isClosed()) {
            ThreadUtils.assertInSubThread()
            runCatching {
                val cacheDir = context.cacheDir
                if (cacheDir == null) {
                    GLog.e(TAG, 3, "openCache, cacheDir is null")
                    return
                }
                diskLruCache = DiskLruCache.open(
                    File(File(cacheDir).absolutePath + File.separator + cacheConfig.name),
                    cacheConfig.version,
                    cacheConfig.valueCount,
                    cacheConfig.maxSize,
                    false
                )
            }.onFailure {
                GLog.e(TAG, 3, "openCache, fail, $it")
            }
        }
    }

    override fun clear() {
        runCatching {
            openCache(context)
            // Opening first lets clear also act on a cache that had been closed.
            diskLruCache?.delete()
        }.onFailure {
            GLog.e(TAG, 3, "clear, fail: $it")
        }
    }

    override fun remove(key: String) {
        runCatching {
            openCache(context)
            diskLruCache?.remove(key)
        }.onFailure {
            GLog.e(TAG, 3, "remove, fail, $it")
        }
    }

    override fun get(key: String): ByteArray? {
        var value: ByteArray? = null
        try {
            openCache(context)
            // A missing key leaves value null; otherwise the stream is copied in 1024-byte chunks
            // until read returns -1.
            diskLruCache?.get(key)?.let {
                val fin = it.getInputStream(0)
                fin?.use { s ->
                    ByteArrayOutputStream().use { output ->
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = s.read(buffer)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        value = output.toByteArray()
                    }
                }
            }
        } catch (throws: Throwable) {
            GLog.e(TAG, 3, "get, fail, $throws")
        }
        return value
    }

    override fun put(key: String, value: ByteArray) {
        openCache(context)
        try {
            diskLruCache?.edit(key)?.let { editor ->
                try {
                    val fos = editor.newOutputStream(0)
                    val bos = BufferedOutputStream(fos)
                    // Closing the stream flushes buffered bytes into the entry before commit publishes
                    // it.
                    bos.use {
                        // Bytes are written as they are, so get reads back exactly what was stored.
                        bos.write(value)
                    }
                    editor.commit()
                } catch (throws: Throwable) {
                    // The edit is aborted with its own errors swallowed, and the first error is
                    // rethrown to the outer catch to be logged.
                    runCatching { editor.abort() }
                    throw throws
                }
                // Reached only when commit returned without error.
                diskLruCache?.flush()
            } ?: GLog.e(TAG, 3, "put, diskLruCache is $diskLruCache, edit is null")
        } catch (throws: Throwable) {
            GLog.e(TAG, 3, "put, fail, $throws")
        }
    }
}

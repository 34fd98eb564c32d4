/*
 * Wraps one disk BlobCache so callers can store and fetch image bytes by a raw key. Each key is
 * reduced to a 64-bit CRC that serves as the blob index, and the full key is written in front of
 * the value so getImageData can tell a real hit from another key with the same hash. Every cache
 * call runs while holding the BlobCache's own monitor. When the cache could not be opened, every
 * operation does nothing or reports a miss.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context

import com.oplus.gallery.foundation.cache.diskcache.BlobCache
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.security.CrcUtil
import com.oplus.gallery.foundation.util.debug.GLog

import java.io.IOException
import java.nio.ByteBuffer

class ImageBlobCacheService(
    context: Context,
    val cacheName: String,
    maxEntries: Int,
    maxBytes: Int,
    version: Int,
    val tag: String = "ImageBlobCacheService"
) {
    /**
     * Set once in init from the shared manager, which may return null; each method checks it
     * before touching the cache.
     */
    private var blobCache: BlobCache? = null

    init {
        blobCache = DiskCacheManagerService.getBlobCache(context, cacheName, maxEntries, maxBytes, version)
    }

    fun clearImageData(key: ByteArray) {
        blobCache?.let { cache ->
            val hashCode = CrcUtil.crc64Long(key)
            // Locking on the cache object lets every caller holding the same BlobCache serialise
            // its reads and writes.
            synchronized(cache) {
                try {
                    cache.clearEntry(hashCode)
                } catch (e: IOException) {
                    GLog.e(tag, "clearImageData $cacheName exception:", e)
                }
            }
        }
    }

    fun exists(key: ByteArray): Boolean {
        blobCache?.let { cache ->
            try {
                val hashCode = CrcUtil.crc64Long(key)
                synchronized(cache) {
                    return cache.exists(hashCode)
                }
            } catch (e: IOException) {
                GLog.e(tag, "exists $cacheName exception:", e)
                return false
            }
        }
        return false
    }

    fun getImageData(key: ByteArray, buffer: BytesBufferPool.BytesBuffer): Boolean {
        blobCache?.let { cache ->
            val hashCode = CrcUtil.crc64Long(key)
            try {
                // The lookup is given the caller's pooled array; the bytes are then read from
                // request.buffer and handed back through buffer.mData.
                val request = BlobCache.LookupRequest()
                request.key = hashCode
                request.buffer = buffer.mData
                synchronized(cache) {
                    if (!cache.lookup(request)) {
                        return false
                    }
                }
                // The stored entry starts with the key itself; the image data follows it
                request.buffer.let { bytes ->
                    if (null != bytes && bytes.size >= key.size && key.withIndex().all { bytes[it.index] == it.value }) {
                        // Reached only when the stored prefix equals every byte of key, so a
                        // different key sharing the same CRC reads as a miss.
                        buffer.mData = request.buffer
                        buffer.mOffset = key.size
                        // Example: a 16-byte key with request.length 1016 gives offset 16 and
                        // length 1000, which is the image bytes alone.
                        buffer.mLength = request.length - key.size
                        return true
                    }
                }
            } catch (e: IOException) {
                GLog.e(tag, "getImageData $cacheName exception:", e)
            }
        }
        GLog.w(tag, "getImageData mCache is null")
        return false
    }

    fun putImageData(key: ByteArray, value: ByteArray) {
        blobCache?.let { cache ->
            val hashCode = CrcUtil.crc64Long(key)
            // The entry layout is key bytes followed by value bytes, the prefix that getImageData
            // checks; a 16-byte key and a 1000-byte value give a 1016-byte blob.
            val buffer = ByteBuffer.allocate(key.size + value.size)
            buffer.put(key)
            buffer.put(value)
            synchronized(cache) {
                try {
                    cache.insert(hashCode, buffer.array())
                } catch (e: IOException) {
                    GLog.e(tag, "putImageData $cacheName exception:", e)
                }
            }
            return
        }
        GLog.w(tag, "putImageData $cacheName mCache is null")
    }

    companion object
}

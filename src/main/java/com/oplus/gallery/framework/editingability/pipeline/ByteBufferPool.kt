/*
 * Keeps heap ByteBuffers for reuse under a byte budget. get hands out a pooled buffer of exactly
 * the requested capacity or allocates a new one, and recycle puts a buffer back into the pool.
 * totalBytes counts only the buffers sitting in the pool. One ReentrantLock guards both the list
 * and the count; because it is reentrant, get, recycle and release can call trimTo and clearAll
 * while holding it. Trim callbacks registered on the context empty or halve the pool, and release
 * must be called to unregister them.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ByteBufferPool(private val context: Context) {
    private val lock = ReentrantLock()
    private val buffers = mutableListOf<ByteBuffer>()
    private var totalBytes: Long = 0L

    private val maxBytes: Long = POOL_LIMIT_BYTES

    // Callbacks to automatically clean up memory when system is low
    private val memoryCallbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            when {
                level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> clearAll()
                // RUNNING_CRITICAL is below UI_HIDDEN, so it reaches this branch, which only
                // halves the pool instead of emptying it.
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> trimTo(maxBytes / 2)
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {}
        override fun onLowMemory() {
            clearAll()
        }
    }

    init {
        context.registerComponentCallbacks(memoryCallbacks)
    }


    // Forcing cleanup logic
    fun clearAll() = lock.withLock {
        buffers.clear()
        totalBytes = 0L
    }

    fun trimTo(limit: Long) {
        lock.withLock {
            if (totalBytes < limit) return
            // Buffers are dropped from the front, oldest recycled first, while the count is above
            // limit. With limit 100 and buffers of 60, 50 and 40 (150 in all), the 60 goes,
            // leaving 90, and the other two stay.
            buffers.removeIf {
                (totalBytes > limit).also { over -> if (over) totalBytes -= it.capacity() }
            }
        }
    }

    fun get(capacity: Int): ByteBuffer = lock.withLock {
        buffers.firstOrNull { capacity == it.capacity() }?.also {
            buffers.remove(it)
            totalBytes -= it.capacity()
        } ?: run {
            // Try to trim if we exceed budget before allocating new
            trimTo(maxBytes - capacity)
            // The new buffer is not counted until it is recycled. A capacity above maxBytes makes
            // the trim limit negative, which empties the pool.
            ByteBuffer.allocate(capacity)
        }
    }

    /**
     * clear resets position and limit but not the bytes, so a reused buffer may still hold old
     * data. If adding pushes the total over budget, the trim cuts it back, dropping the oldest
     * buffers first.
     */
    fun recycle(buffer: ByteBuffer) = lock.withLock {
        (buffer as Buffer).clear()
        buffers.add(buffer)
        totalBytes += buffer.capacity()
        trimTo(maxBytes)
    }

    fun release() = lock.withLock {
        context.unregisterComponentCallbacks(memoryCallbacks)
        clearAll()
    }

    companion object {
        // 110 MiB scaled by the device memory ratio
        private val POOL_LIMIT_BYTES = (110L * 1024 * 1024 * MemConfig.MEM_LIMIT_RATIO).toLong()
    }
}

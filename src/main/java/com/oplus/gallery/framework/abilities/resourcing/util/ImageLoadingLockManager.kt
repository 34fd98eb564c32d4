/*
 * Lets one caller at a time decode a given key. The first caller registers a latch in latchMap and
 * runs sourceBlock. Concurrent callers with the same key wait on that latch for up to one second,
 * then try cacheBlock and fall back to sourceBlock. The first caller removes and counts down the
 * latch in a finally block, so waiters are released even if sourceBlock throws. Every read or
 * write of latchMap happens under synchronized(latchMap).
 */
package com.oplus.gallery.framework.abilities.resourcing.util

import android.annotation.SuppressLint
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

private typealias Latch = CountDownLatch

/**
 * Synchronously make the same item only one decoding
 */
object ImageLoadingLockManager {

    /**
     * An entry exists only while the first caller for that key is running sourceBlock. It is
     * published because the public inline function reads it.
     */
    @delegate:SuppressLint("UseSparseArrays")
    @PublishedApi
    internal val latchMap by lazy {
        HashMap<Long, Latch>()
    }

    /**
     * 加载媒体图
     *
     * @param key 图片的key
     * @param cacheBlock 从缓存中加载bitmap, 返回false，说明没有加载到
     * @param sourceBlock 解码源图
     */
    inline fun loadingMediaBitmap(key: Long, cacheBlock: () -> Boolean, sourceBlock: () -> Boolean) {
        // The check and insert happen under one lock, so exactly one caller per key gets null back
        // and becomes the decoder. Later callers get the existing latch.
        val latch: CountDownLatch? = synchronized(latchMap) {
            val oldLatch = latchMap[key]
            if (oldLatch == null) {
                latchMap[key] = Latch(1)
            }
            oldLatch
        }
        latch?.let {
            GLog.d("ImageLoadingLockManager") { "[loadingMediaBitmap] key: $key await" }
            // This returns true once the owner counted down within one second, and false if the
            // second elapses first.
            val timeout = it.await(1, TimeUnit.SECONDS)
            if (timeout) {
                val isGetCache = cacheBlock()
                if (!isGetCache) {
                    GLog.w("ImageLoadingLockManager", 3) {
                        "[loadingMediaBitmap] key: $key can not get bitmap from cache, need to decode"
                    }
                    // Waiters that miss the cache decode without registering a latch, so several
                    // of them may decode in parallel.
                    sourceBlock()
                } else {
                    GLog.d("ImageLoadingLockManager", 3) {
                        "[loadingMediaBitmap] key: $key get bitmap from cache"
                    }
                }
            } else {
                GLog.w("ImageLoadingLockManager") { "[loadingMediaBitmap] key: $key await timeout" }
                sourceBlock()
            }
            // Waiters return here, so only the owner ever removes the key's latch.
            return
        }
        try {
            sourceBlock()
        } finally {
            // Once the latch is removed, the next caller with this key becomes a new owner.
            synchronized(latchMap) {
                val removeLatch = latchMap.remove(key)
                removeLatch?.countDown()
            }
        }
    }
}

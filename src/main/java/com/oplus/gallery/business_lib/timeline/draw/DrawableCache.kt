/*
 * Caches drawables by string key in insertion order and hands evicted ones to a SynchronizedPool,
 * so get reuses them before asking generator for a new one.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.graphics.drawable.Drawable
import androidx.core.util.Pools

class DrawableCache(
    private val maxSize: Int,
    poolSize: Int,
    private val generator: () -> Drawable?,
) {
    private val poolSize = poolSize

    private var pool: Pools.SynchronizedPool<Drawable> = Pools.SynchronizedPool(poolSize)

    private val mapCache: LinkedHashMap<String, Drawable> = object : LinkedHashMap<String, Drawable>(maxSize) {
        // Runs after each insert; with maxSize 3 the third entry drops the eldest, so at most
        // maxSize - 1 remain. The evicted drawable's state is cleared before pooling.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Drawable>?) = (size >= maxSize).also {
            if (it && eldest != null) {
                eldest.value.setState(intArrayOf())
                pool.release(eldest.value)
            }
        }
    }

    fun clear() {
        mapCache.clear()
        // The new pool discards drawables held by the old one.
        pool = Pools.SynchronizedPool(poolSize)
    }

    /**
     * @return the cached drawable, else one from [pool], else a new one from [generator]; null if [generator] gives null
     */
    operator fun get(key: String): Drawable? = mapCache[key] ?: (pool.acquire() ?: generator()).apply { mapCache[key] = this ?: return null }
}

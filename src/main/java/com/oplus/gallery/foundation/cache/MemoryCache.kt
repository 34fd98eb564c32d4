/*
 * Keeps values in memory under string keys, dropping the least recently used once more than
 * maxSize are held.
 */
package com.oplus.gallery.foundation.cache

import java.util.LinkedHashMap

class MemoryCache<T>(maxSize: Int) : ICache<T> {
    private val cache: LruMap<String, T> = LruMap(maxSize)

    override fun clear() {
        cache.clear()
    }

    override fun get(key: String): T? {
        return cache.get(key)
    }

    override fun put(key: String, value: T) {
        cache.put(key, value)
    }

    override fun remove(key: String) {
        cache.remove(key)
    }

    // Access-ordered map that drops the eldest entry once maxSize is exceeded
    private class LruMap<K, V>(private val maxSize: Int) :
        LinkedHashMap<K, V>(maxSize, 0.75f, true) {
        /**
         * Checked after each insert; with maxSize 2, putting A and B, reading A, then putting C
         * evicts B.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
            return size > maxSize
        }
    }
}

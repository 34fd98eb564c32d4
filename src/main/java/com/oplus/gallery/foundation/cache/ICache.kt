package com.oplus.gallery.foundation.cache

/**
 * A keyed cache (in memory: [MemoryCache], on disk: [DiskCache]).
 */
interface ICache<T> {
    fun get(key: String): T?

    fun put(key: String, value: T)

    fun remove(key: String)

    fun clear()
}

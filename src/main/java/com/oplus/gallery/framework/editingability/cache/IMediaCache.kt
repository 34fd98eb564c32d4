package com.oplus.gallery.framework.editingability.cache

import androidx.annotation.WorkerThread

/**
 * Every member except the config is marked WorkerThread, so call them off the main thread.
 */
interface IMediaCache {
    var cacheConfig: CacheConfig

    @WorkerThread
    fun trimOldestCache(maxCount: Int)

    val cacheHittingRate: Float
        @WorkerThread get

    @WorkerThread
    fun hasContent(key: String): Boolean

    @WorkerThread
    fun clearCache(key: String)

    /**
     * May return null, so callers must handle a missing entry.
     */
    @WorkerThread
    fun getContent(key: String): IContent?

    @WorkerThread
    fun putContent(key: String, content: IContent)

    @WorkerThread
    fun destroy()

    @WorkerThread
    fun clearAllCache()

    @WorkerThread
    fun clearAllRamCache()
}

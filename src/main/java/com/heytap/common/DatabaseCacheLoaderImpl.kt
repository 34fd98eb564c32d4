/*
 * Loads a list either from an in-memory cache entry or from queryAction, and caches non-empty
 * query results under cacheKey. saveInMem, dropIfExpire and updateDB set fields and return the
 * same instance for chaining, so they must be called before get. async runs get on the executor,
 * so those fields are then read from another thread.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

class DatabaseCacheLoaderImpl<T>(
    @JvmField val cacheCore: MemCacheLoader<T>,
    @JvmField val queryAction: () -> List<T>,
    @JvmField val executor: ExecutorService
) : UpdateDatabaseAction<T>, DatabaseCacheLoader<T> {
    @JvmField
    var updateAction: ((list: List<T>) -> Unit)? = null
    @JvmField
    var dropAction: (() -> Unit)? = null
    @JvmField
    var expireAction: ((cacheData: List<T>) -> Boolean)? = null
    @JvmField
    var cacheKey: String = ""

    fun hasKey(): Boolean {
        return cacheKey.isNotEmpty()
    }

    override fun async(callback: CacheAsyncCallback<T>) {
        executor.execute {
            callback.call(get())
        }
    }

    override fun async() {
        executor.execute {
            get()
        }
    }

    override fun clearInMem() {
        cacheCore.clear()
    }

    override fun dropIfExpire(
        dropAction: () -> Unit,
        expireAction: (cacheData: List<T>) -> Boolean
    ): DatabaseCacheLoader<T> {
        this.dropAction = dropAction
        this.expireAction = expireAction
        return this
    }

    override fun get(): List<T> {
        // The expiry check runs before anything else. If it returns true, dropAction is called,
        // any keyed entry is removed and an empty list is returned without querying.
        expireAction?.invoke(cacheCore.get(cacheKey))?.let {
            if (it) {
                dropAction?.invoke()
                if (hasKey()) {
                    cacheCore.remove(cacheKey)
                }
                return emptyList()
            }
        }
        if (hasKey()) {
            if (cacheCore.contain(cacheKey)) {
                return cacheCore.get(cacheKey)
            }
        }
        val result = queryAction()
        // Empty results are never stored, so an empty query runs again on every get.
        if (hasKey() && result.isNotEmpty()) {
            cacheCore.put(cacheKey, result)
        }
        return result
    }

    override fun saveInMem(key: String): DatabaseCacheLoader<T> {
        cacheKey = key
        return this
    }

    companion object {
    }

    override fun updateDB(updateDBAction: (list: List<T>) -> Unit): GetLoader<T> {
        updateAction = updateDBAction
        return this
    }
}

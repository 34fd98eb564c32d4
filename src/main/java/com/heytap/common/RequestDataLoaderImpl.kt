/*
 * Loads a list from requestAction through a memory cache, keyed by the string set with saveInMem.
 * An optional expiry predicate can force a fresh request. get chooses the path. Both async
 * overloads run get on the executor: one hands the list to a callback, and the other only fills
 * the cache.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

class RequestDataLoaderImpl<T>(
    val cacheCore: MemCacheLoader<T>,
    val requestAction: () -> List<T>,
    var executor:ExecutorService
) : RequestDataLoader<T> {

    private var expireAction: (() -> Boolean)? = null
    private var cacheKey = ""

    override fun async(callback: CacheAsyncCallback<T>) {
        executor.execute {
            callback.call(get())
        }
    }

    override fun clear() {
        cacheCore.clear()
    }

    override fun expireIf(expireAction: () -> Boolean): RequestDataLoader<T> {
        this.expireAction = expireAction
        return this
    }

    override fun get(): List<T> {
        return when {
            // Expiry is checked before the key, so a true predicate refetches on every call even
            // when an entry is cached. An empty result leaves the older entry in place.
            expireAction != null && expireAction!!.invoke() -> {
                val result = requestAction()
                if (hasCacheKey() && result.isNotEmpty()) {
                    cacheCore.put(cacheKey, result)
                }
                cacheCore.get(cacheKey)
            }
            hasCacheKey() && cacheCore.contain(cacheKey) -> {
                cacheCore.get(cacheKey)
            }
            hasCacheKey() && !cacheCore.contain(cacheKey) -> {
                val result = requestAction()
                if (hasCacheKey() && result.isNotEmpty()) {
                    cacheCore.put(cacheKey, result)
                }
                cacheCore.get(cacheKey)
            }
            else -> {
                emptyList()
            }
        }
    }

    override fun saveInMem(key: String): RequestDataLoader<T> {
        cacheKey = key
        return this
    }

    override fun async() {
        executor.execute {
            get()
        }
    }

    private fun hasCacheKey(): Boolean {
        return cacheKey.isNotEmpty()
    }

    companion object
}

/*
 * Returns a list for one remembered key, calling requestAction only on a cache miss and caching
 * only non-empty results. saveInMem must set that key first; until then get returns an empty list,
 * and get never uses its own key argument.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

class PreferencesDataLoaderImpl<T>(
    private val cacheCore: MemCacheLoader<T>,
    private val requestAction: () -> List<T>,
    var executor: ExecutorService
) : PreferencesDataLoader<T> {
    private var cacheKey = ""

    override fun clear() {
        cacheCore.clear()
    }

    override fun get(key: String): List<T> {
        return when {
            cacheKey.isNotEmpty() && cacheCore.contain(cacheKey) -> cacheCore.get(cacheKey)
            // If the fetch returns nothing, nothing is stored, so the read below gets the cache's
            // answer for a missing key.
            cacheKey.isNotEmpty() && !cacheCore.contain(cacheKey) -> {
                val result = requestAction()
                if (!result.isNullOrEmpty()) {
                    cacheCore.put(cacheKey, result)
                }
                cacheCore.get(cacheKey)
            }
            else -> {
                emptyList()
            }
        }
    }

    override fun saveInMem(key: String): PreferencesDataLoader<T> {
        cacheKey = key
        return this
    }
}

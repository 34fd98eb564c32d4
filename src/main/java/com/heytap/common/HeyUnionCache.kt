/*
 * Builds a loader for each source type (memory, database, http, preferences) from an action the
 * caller supplies. instance() delegates to UnionCacheImpl, and an overload passes along the
 * caller's executor.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

interface HeyUnionCache<T> {
    fun memory(): MemCacheLoader<T>
    fun database(queryAction: () -> List<T>): DatabaseCacheLoader<T>
    fun http(requestAction: () -> List<T>): RequestDataLoader<T>
    fun preferences(queryAction: () -> List<T>): PreferencesDataLoader<T>
    companion object {
        fun <T>instance(): HeyUnionCache<T> {
            return UnionCacheImpl.instance()
        }
        fun <T>instance(executor: ExecutorService): HeyUnionCache<T> {
            return UnionCacheImpl.instance(executor)
        }
    }
}

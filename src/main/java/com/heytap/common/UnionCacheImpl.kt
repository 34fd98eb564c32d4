/*
 * Builds cache loaders that share one map owned by the factory instance. Each call to memory wraps
 * that map in a new adapter. database, http and preferences each pass such an adapter and the
 * factory's executor to a loader. So a key written by one loader is visible to the others, and
 * clear on any of them empties the map for all.
 */
package com.heytap.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UnionCacheImpl<T> private constructor(val executor: ExecutorService) : HeyUnionCache<T> {

    /**
     * ConcurrentHashMap allows loaders on executor threads to read and write at the same time, and
     * it rejects null keys and values.
     */
    private val cacheSource = ConcurrentHashMap<String, List<T>>()

    override fun database(queryAction: () -> List<T>): DatabaseCacheLoader<T> {
        return DatabaseCacheLoaderImpl(memory(), queryAction, executor)
    }

    override fun http(requestAction: () -> List<T>): RequestDataLoader<T> {
        return RequestDataLoaderImpl(memory(), requestAction, executor)
    }

    override fun memory(): MemCacheLoader<T> {
        return object : MemCacheLoader<T> {
            override fun clear() {
                cacheSource.clear()
            }

            override fun contain(key: String): Boolean {
                return cacheSource.containsKey(key)
            }

            override fun get(key: String): List<T> {
                return cacheSource[key] ?: emptyList()
            }

            override fun keys(): List<String>? {
                return cacheSource.keys
                    .toList()
            }

            override fun put(key: String, data: List<T>) {
                cacheSource[key] = data
            }

            override fun remove(key: String) {
                cacheSource.remove(key)
            }

            override fun size(): Int {
                return cacheSource.keys.size
            }
        }
    }

    override fun preferences(queryAction: () -> List<T>): PreferencesDataLoader<T> {
        return PreferencesDataLoaderImpl(memory(), queryAction, executor)
    }

    companion object{
        /**
         * Each call that omits the executor creates a new pool of five threads.
         */
        fun<T> instance(executor: ExecutorService = Executors.newFixedThreadPool(5)) : HeyUnionCache<T>{
            return UnionCacheImpl<T>(executor)
        }
    }
}

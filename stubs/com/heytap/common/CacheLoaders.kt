// Stand-in for the network SDK's union-cache loader interfaces (implemented by the first commit's
// UnionCacheImpl, DatabaseCacheLoaderImpl, RequestDataLoaderImpl and PreferencesDataLoaderImpl).
package com.heytap.common

interface MemCacheLoader<T> {
    fun clear()
    fun contain(key: String): Boolean
    fun get(key: String): List<T>
    fun keys(): List<String>?
    fun put(key: String, data: List<T>)
    fun remove(key: String)
    fun size(): Int
}

interface CacheAsyncCallback<T> {
    fun call(data: List<T>)
}

interface GetLoader<T> {
    fun get(): List<T>
    fun async()
    fun async(callback: CacheAsyncCallback<T>)
}

interface UpdateDatabaseAction<T> {
    fun updateDB(updateDBAction: (list: List<T>) -> Unit): GetLoader<T>
}

interface DatabaseCacheLoader<T> : GetLoader<T> {
    fun clearInMem()
    fun dropIfExpire(dropAction: () -> Unit, expireAction: (cacheData: List<T>) -> Boolean): DatabaseCacheLoader<T>
    fun saveInMem(key: String): DatabaseCacheLoader<T>
}

interface RequestDataLoader<T> : GetLoader<T> {
    fun clear()
    fun expireIf(expireAction: () -> Boolean): RequestDataLoader<T>
    fun saveInMem(key: String): RequestDataLoader<T>
}

interface PreferencesDataLoader<T> {
    fun clear()
    fun get(key: String): List<T>
    fun saveInMem(key: String): PreferencesDataLoader<T>
}

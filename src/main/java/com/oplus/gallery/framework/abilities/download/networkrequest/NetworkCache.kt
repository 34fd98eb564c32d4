/*
 * Stateless front for request caches. Each call builds a new JsonCache from the config's key and
 * the given TypeToken and delegates to it. Only the JSON cache type is handled, and cacheEnable is
 * never read here.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog

class NetworkCache {
    /**
     * 获取网络请求的缓存
     * @param cacheConfig 缓存的配置,详见[CacheConfig]
     * @param typeToken 解析缓存，通过该类型解析缓存
     */
    fun <T> get(context: Context, cacheConfig: CacheConfig, typeToken: TypeToken<T>?): T? {
        // 目前只支持json的缓存
        return if (cacheConfig.cacheType == CacheType.JSON) {
            // Without a TypeToken the stored string cannot be parsed, so get returns null and put
            // stores nothing.
            if (typeToken != null) {
                val cache = JsonCache(context, cacheConfig.cacheKey, typeToken)
                cache.get()
            } else null
        } else {
            // This branch is also reached for a default CacheConfig, whose type is null.
            GLog.e(TAG, "get, not support cache type!")
            null
        }
    }

    /**
     * 存缓存
     * @param cacheConfig 缓存的配置,详见[CacheConfig]
     * @param typeToken 解析缓存，通过该类型解析缓存
     */
    fun <T> put(context: Context, cacheConfig: CacheConfig, o: T, typeToken: TypeToken<T>?) {
        if (cacheConfig.cacheType == CacheType.JSON) {
            if (typeToken != null) {
                val cache = JsonCache(context, cacheConfig.cacheKey, typeToken)
                cache.put(o)
            }
        } else {
            GLog.e(TAG, "put, not support cache type!")
        }
    }

    companion object {
        private const val TAG = "NetworkCache"
    }
}

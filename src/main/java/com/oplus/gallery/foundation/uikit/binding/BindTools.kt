/*
 * Hands out one shared binding instance per class, built by reflection on first request and kept
 * in a 20-entry LRU cache.
 */
package com.oplus.gallery.foundation.uikit.binding

import androidx.annotation.MainThread
import androidx.collection.LruCache

/**
 * binding工具类
 */
object BindTools {
    private val bindingCache = LruCache<Class<out IDataBinding<*, *>>, IDataBinding<*, *>>(20)

    /**
     * 获取binding,同一个binding仅创建一个
     */
    @Suppress("UNCHECKED_CAST")
    @MainThread
    fun <T : IDataBinding<*, *>> getDataBinding(clazz: Class<T>): T {
        var dataBinding = bindingCache.get(clazz)
        if (dataBinding == null) {
            // Needs a public no-argument constructor; a class evicted from the cache gets a fresh
            // instance on its next request.
            dataBinding = clazz.newInstance()
            bindingCache.put(clazz, dataBinding)
        }
        return dataBinding as T
    }
}

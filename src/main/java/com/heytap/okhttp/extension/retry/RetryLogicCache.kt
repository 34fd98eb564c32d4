/*
 * Shares one RetryLogic per product id through weak references. An instance lives only while
 * something else holds it, and a fresh one is created once the old one has been collected.
 */
package com.heytap.okhttp.extension.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryLogicCache {
    private val logicCache: ConcurrentHashMap<String, WeakReference<RetryLogic>> by lazy {
        ConcurrentHashMap()
    }

    fun get(productId: String): RetryLogic {
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")
        val retryLogicRef = logicCache[productId]
        var retryLogic: RetryLogic? = null
        retryLogicRef?.let {
            retryLogic = it.get()
        }
        // A missing or cleared reference yields a new instance, stored under the id in place of
        // the stale entry.
        return retryLogic ?: RetryLogic().also {
            logicCache[productId] = WeakReference(it)
        }
    }
}

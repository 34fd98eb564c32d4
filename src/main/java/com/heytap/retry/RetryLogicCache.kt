/*
 * Caches one RetryLogic per productId behind weak references. Callers share an instance while
 * something else still holds it strongly.
 */
package com.heytap.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

@Deprecated(message = "move to okhttp3_extension module", replaceWith = ReplaceWith("com.heytap.okhttp.extension.retry.RetryLogicCache"))
object RetryLogicCache {

    private val cacheMap: ConcurrentHashMap<String, WeakReference<RetryLogic>> by lazy {
        ConcurrentHashMap<String, WeakReference<RetryLogic>>()
    }

    fun get(productId: String): RetryLogic {
        require(productId.isNotBlank()) {
            "productId can not be blank!"
        }
        val cached = cacheMap[productId]?.get()
        if (cached != null) {
            return cached
        }
        // A missing or already-collected entry gets a new instance, which overwrites the stale
        // reference.
        val value = RetryLogic()
        cacheMap[productId] = WeakReference(value)
        return value
    }

}

/*
 * Process-wide cache that holds one instance per class. get returns the cached object, or else
 * builds one with the given factory under a lock and stores it.
 */
package com.oplus.gallery.router_lib.classfactory

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.util.debug.GLog

import java.util.concurrent.ConcurrentHashMap

internal object ProviderPool {

    private val instances = ConcurrentHashMap<Class<*>, Any>()

    fun <T> get(clazz: Class<T>, factory: IFactory): T? {
        // The map is read again inside the lock, so two threads that miss at once create only one
        // instance. A null from the factory is never stored, so the next call tries again.
        return (instances[clazz] ?: synchronized(instances) {
            runCatching {
                instances[clazz]
            }.onFailure {
                GLog.e(TAG, "get: ", it)
            }.getOrNull() ?: factory.create(clazz)?.also {
                instances[clazz] = it
            }
        }) as T?
    }

    @VisibleForTesting
    val map = instances

    private const val TAG = "ProviderPool"
}

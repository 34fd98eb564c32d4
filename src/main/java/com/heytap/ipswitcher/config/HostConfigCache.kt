/*
 * Keeps one HostConfigManager per product id, held through a weak reference so that a manager
 * nobody uses any more can be garbage-collected and is rebuilt on the next lookup.
 */
package com.heytap.ipswitcher.config

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object HostConfigCache {

    private val managerCache: Lazy<ConcurrentHashMap<String, WeakReference<HostConfigManager>>> = lazy {
        ConcurrentHashMap<String, WeakReference<HostConfigManager>>()
    }

    internal fun get(
        productId: String,
        heyCenter: HeyCenter,
        cloudConfigCtrl: CloudConfigCtrl
    ): HostConfigManager {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }
        // If the reference is missing or already cleared, a new manager is built from the given
        // arguments. While a cached manager is alive, later calls reuse it even if they pass
        // different arguments.
        val weakRef = managerCache.value[productId]
        var value: HostConfigManager? = weakRef?.get()
        if (value == null) {
            value = HostConfigManager(heyCenter, cloudConfigCtrl)
            managerCache.value[productId] = WeakReference(value)
        }
        return value
    }

}

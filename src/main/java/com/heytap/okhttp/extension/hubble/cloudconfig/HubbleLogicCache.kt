/*
 * Returns one HubbleConfigLogic per non-blank productId, held weakly. Once no caller holds it, a
 * new instance comes back with null config and no subscription.
 */
package com.heytap.okhttp.extension.hubble.cloudconfig

import java.lang.ref.WeakReference

/**
 * hubble的配置类逻辑缓存，主要缓存相同productId的HubbleConfigLogic
 *
 */
internal object HubbleLogicCache {
    private val logicMap = lazy(LogicCacheMapFactory)

    fun get(productId: String): HubbleConfigLogic {
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")
        val value = logicMap.value[productId]?.get()
        return if (value != null) {
            value
        } else {
            HubbleConfigLogic().also { logicMap.value[productId] = WeakReference<HubbleConfigLogic>(it) }
        }
    }
}

/*
 * Builds the empty ConcurrentHashMap that HubbleLogicCache's lazy map is created from on first
 * access.
 */
package com.heytap.okhttp.extension.hubble.cloudconfig

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object LogicCacheMapFactory : () -> ConcurrentHashMap<String, WeakReference<HubbleConfigLogic>> {
    override fun invoke(): ConcurrentHashMap<String, WeakReference<HubbleConfigLogic>> {
        return ConcurrentHashMap<String, WeakReference<HubbleConfigLogic>>()
    }
}

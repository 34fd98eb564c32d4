/*
 * Wraps an object in a dynamic proxy over the interfaces its class directly declares, with calls
 * routed through ProxyHandler.
 */
package com.ai.slp.library.impl

import java.lang.reflect.Proxy

object ProxyListener {
    // 去监听处理
    fun <T : Any> proxy(t: T?): T? {
        // Null input yields null without building a proxy.
        if (t == null)
            return t
        @Suppress("UNCHECKED_CAST")
        val proxyLis: T = Proxy.newProxyInstance(
                t.javaClass.classLoader,
                t.javaClass.interfaces, ProxyHandler(t)
        ) as T
        return proxyLis
    }
}

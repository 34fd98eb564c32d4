// Stand-in for the speech framework's network builder: opens a web socket with OkHttp to the given address with
// the given headers. The speech cloud's request signing (app key/secret) is not known, so the key and secret are
// not sent; the cloud service is not reachable from this host anyway.
package com.ai.slp.library.utils

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

object NetBuild {
    private val client: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun createWebSocket(
        uri: String,
        appKey: String?,
        appSecret: String?,
        headers: Map<String, String>,
        listener: WebSocketListener,
    ): WebSocket {
        val builder = Request.Builder().url(uri)
        for ((name, value) in headers) {
            builder.addHeader(name, value)
        }
        return client.newWebSocket(builder.build(), listener)
    }
}

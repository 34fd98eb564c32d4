// Stand-in for members that the network SDK's forked OkHttp has and stock OkHttp 4.12 lacks, as
// the SDK's listener calls them: the two extra listener events (forwarded when the listener is the
// SDK's own EventListenerStub, nothing otherwise), the network type a request is tagged with, and
// the route's network and address source (stock OkHttp binds no route to a network or DNS kind).
package com.heytap.okhttp.extension

import android.net.Network
import com.heytap.common.bean.NetworkType
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Address
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.Route

fun EventListener.connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
    (this as? EventListenerStub)?.connectSocketEnd(call, inetSocketAddress, proxy)
}

fun EventListener.newSteam(call: Call) {
    (this as? EventListenerStub)?.newSteam(call)
}

/** The network type the request was tagged with (Request.Builder.tag(NetworkType::class.java, ...)). */
fun Request.networkType(): NetworkType = tag(NetworkType::class.java) ?: NetworkType.DEFAULT

/** Stock OkHttp binds no address to a particular network: null (the default network). */
val Address.network: Network?
    get() = null

/** Stock OkHttp records no address source on a route: null (the system DNS). */
fun Route.getDnsType(): Int? = null

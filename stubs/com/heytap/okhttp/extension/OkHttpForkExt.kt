// Stand-in for members that the network SDK's forked OkHttp has and stock OkHttp 4.12 lacks, as
// the SDK's listener calls them: the two extra listener events (forwarded when the listener is the
// SDK's own EventListenerStub, nothing otherwise), the network type a request is tagged with, and
// the route's network and address source (stock OkHttp binds no route to a network or DNS kind),
// and the connection controls the SDK's retry hook uses.
package com.heytap.okhttp.extension

import android.net.Network
import com.heytap.common.bean.NetworkType
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Address
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteSelector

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

/** The same as a property, as the SDK's track helper reads it. */
val Route.dnsType: Int?
    @JvmName("dnsTypeProperty") get() = getDnsType()

/** Takes no new calls on the connection (stock OkHttp keeps this step internal; its flag is public). */
fun RealConnection.noNewExchanges() {
    synchronized(this) { noNewExchanges = true }
}

/** Stock OkHttp can't drop one address's pooled connections: all idle ones are closed. */
fun ConnectionPool.evict(address: Address) {
    evictAll()
}

/** The routes of the selection (the older OkHttp's name). */
val RouteSelector.Selection.all: List<Route>
    get() = routes

/**
 * The fork's client builder takes the SDK's settings here; stock OkHttp has no place for them, so
 * the builder is returned as it is (its own timeouts and interceptors stay in force).
 */
@Suppress("UNUSED_PARAMETER")
fun OkHttpClient.Builder.config(config: HeyConfig): OkHttpClient.Builder = this

/*
 * Provides static hooks that an OkHttp retry and follow-up flow can call when it sees special
 * response codes, connection failures or server errors. A 389 or 399 response yields a retry
 * request. The current connection is also marked so it takes no new exchanges. The request's
 * RequestAttachInfo tag keeps a retry count, so each of those codes is retried at most once. For
 * 399, buildRetryRequest places a chosen IP in the TAP-RETRY-IP header, and changeRouteForRetry
 * later reads it to point the retry's routes at that IP. Other helpers evict pooled connections,
 * count connection retries against configured limits, and let per-request settings override the
 * client's redirect and retry flags.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.BoolConfig
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default_
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.textToByteV4
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.util.RequestExtFunc
import com.heytap.okhttp.extension.util.getAttachInfo
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import kotlin.math.max
import okhttp3.Address
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector

class RetryStub {

    companion object {
        @JvmStatic
        fun buildRetryRequest(
            heyCenter: HeyCenter?,
            connection: RealConnection?,
            route: Route?,
            userResponse: Response
        ): Request? {
            val logger = heyCenter?.logger
            val userRequest = userResponse.request
            val responseCode = userResponse.code
            val dnsComponent = heyCenter?.getComponent(HttpDns::class.java)
            // Only 389 and 399 lead to a follow-up. Any other code returns null, which means no
            // retry request.
            when (responseCode) {
                389 -> {
                    // The host is passed to the HttpDns component's saveWhiteList before the retry
                    // decision, so this happens even when the retry is refused.
                    dnsComponent?.saveWhiteList(userRequest.url.host)
                    val retryFunc = userRequest.tag(RequestAttachInfo::class.java)?.retry_389
                    // A tag whose retryTime (through default_) is already above zero means this
                    // request has had its one 389 retry, so a second 389 returns null.
                    if (null != retryFunc && retryFunc.retryTime.default_() > 0) {
                        logger?.e("RetryStub", "389 retry just only once")
                        return null
                    }
                    // Without a RequestAttachInfo tag, nothing is recorded here.
                    retryFunc?.retryTime = 1
                    // Once noNewExchanges is called, the retry cannot reuse this connection.
                    connection?.noNewExchanges()
                    logger?.d("RetryStub", "$responseCode code clear the connection")
                }
                399 -> {
                    var realNextDomainString: String? = null
                    val hints = userResponse.header("TAP-RETRY-IP")
                    if (!hints.isNullOrEmpty()) {
                        // The header is a comma-separated list. Entries failing isValidIP or blank
                        // are dropped, and one survivor is picked by the index from
                        // MathUtils.random(size). If a hint lists three valid IPs, size is 3.
                        realNextDomainString = hints.split(",").filter {
                            isValidIP(it) && it.trim().isNotEmpty()
                        }.toList().run {
                            if (isNotEmpty()) get(MathUtils.random(size)) else null
                        }
                    }

                    val builder = userRequest.newBuilder()
                    if (!realNextDomainString.isNullOrEmpty()) {
                        // Last-Ip records the address of the route just used, but only when a
                        // usable hint was found.
                        route?.socketAddress?.address?.hostAddress?.let {
                            builder.header("Last-Ip", it)
                        }
                        builder.header("TAP-RETRY-IP", realNextDomainString)
                    }

                    // MAX-RETRY is set on every 399 retry, whether or not an IP hint survived.
                    builder.header("MAX-RETRY", "TRUE")

                    connection?.noNewExchanges()

                    logger?.d("RetryStub", "$responseCode code clear the connection")
                    return builder.build()
                }
                else -> return null
            }
            return userRequest
        }

        @JvmStatic
        fun evictWhenException(exception: Exception, okHttpClient: OkHttpClient, address: Address?) {
            // RouteException is checked beside IOException because OkHttp throws it as a runtime
            // exception. Both cases drop every pooled connection for the address.
            if ((exception is RouteException || exception is IOException) && null != address) {
                okHttpClient.connectionPool.evict(address)
            }
        }

        @JvmStatic
        fun evictWhenServerError(response: Response?, okHttpClient: OkHttpClient, address: Address?) {
            // Any 5xx response evicts pooled connections for the address. Null response or address
            // does nothing.
            if (null != response && response.code >= 500 && null != address) {
                okHttpClient.connectionPool.evict(address)
            }
        }

        @JvmStatic
        fun canRecover(
            heyCenter: HeyCenter?,
            connection: RealConnection?,
            chain: Interceptor.Chain,
            exception: IOException
        ): Boolean {
            // Only failures whose message contains "connect", or unknown-host failures, are
            // considered here. Every other IOException returns false.
            if (exception.message?.contains("connect") == true || exception is UnknownHostException) {
                val logger = heyCenter?.logger
                val request = chain.request()
                val retryTime = RequestExtFunc.getRetryTime(request)
                val dnsComponent = heyCenter?.getComponent(HttpDns::class.java)
                val maxRetryTime = dnsComponent?.getMaxRetryTime(request.url.host)
                var maxRetry = heyCenter?.getComponent(RetryLogic::class.java)?.isRetry(request.url.host)
                // The limit is the larger of the HttpDns and RetryLogic values, each falling back
                // to the other and then to 0. With HttpDns giving 2 and RetryLogic null, the limit
                // is max(2, 2) = 2, so retryTime 2 stops retrying. With both null, no retry
                // happens.
                if (retryTime >= max(maxRetryTime ?: maxRetry ?: 0, maxRetry ?: maxRetryTime ?: 0)) return false
                val nextRetryTime = retryTime + 1
                // The incremented count is stored on the request so the next failure is checked
                // against it.
                RequestExtFunc.setRetryTime(request, nextRetryTime)
                logger?.d("RetryStub Custom",
                    "enterRetry start ,number $nextRetryTime of retry times , url is ${request.url}")
                RequestExtFunc.setRetryStatus(request)
                connection?.noNewExchanges()
                return true
            }
            return false
        }

        @JvmStatic
        fun followRedirects(request: Request, client: OkHttpClient): Boolean {
            val redirectFollow = request.tag(RequestAttachInfo::class.java)
            // BoolConfig is three-valued. A missing tag or NONE defers to the client setting,
            // while TRUE or FALSE overrides it.
            return if (redirectFollow != null && redirectFollow.followRedirectsKeep != BoolConfig.NONE) redirectFollow.followRedirectsKeep == BoolConfig.TRUE else client.followRedirects
        }

        @JvmStatic
        fun followSslRedirects(request: Request, client: OkHttpClient): Boolean {
            val sslRedirectFollow = request.tag(RequestAttachInfo::class.java)
            return if (sslRedirectFollow != null && sslRedirectFollow.followSslRedirectsKeep != BoolConfig.NONE) sslRedirectFollow.followSslRedirectsKeep == BoolConfig.TRUE else client.followSslRedirects
        }

        @JvmStatic
        fun retryOnConnectionFailure(request: Request, client: OkHttpClient): Boolean {
            val retryOnConnectionFailure = request.getAttachInfo()?.retryOnConnectionFailureKeep
            // Same rule as the redirect flags, read through getAttachInfo.
            return if (retryOnConnectionFailure != null && retryOnConnectionFailure != BoolConfig.NONE) retryOnConnectionFailure == BoolConfig.TRUE else client.retryOnConnectionFailure
        }

        /**
         * Returns a replacement route selection only when the tag's lastCode is 399. Null tells
         * the caller to keep its normal selection.
         */
        fun changeRouteForRetry(
            request: Request,
            routeSelection: RouteSelector.Selection?,
            selectedRoute: Route?
        ): RouteSelector.Selection? {
            if (request.tag(RequestAttachInfo::class.java)?.lastCode != 399) {
                return null
            }

            val retryNextIp = request.header("TAP-RETRY-IP")
            val retry399 = request.tag(RequestAttachInfo::class.java)?.retry_399
            // A second 399 pass throws instead of retrying, which ends the call with
            // InterruptedIOException.
            if (retry399 != null && retry399.retryTime > 0) {
                throw InterruptedIOException("399 cant't retry more than once")
            } else {
                retry399?.retryTime = 1
            }

            val routes = if (null != retryNextIp) {
                retryNextIp.split(",").let {
                    // Only the first comma-separated entry is used, and an invalid one gives no
                    // routes. Every route of the current selection is rewritten; without a
                    // selection, only the selected route is.
                    val ip = it.firstOrNull()
                    if (null != ip && isValidIP(ip)) {
                        val routesList = routeSelection?.all
                        if (null != routesList) {
                            routesList.map {
                                it.withResolvedIp(ip)
                            }
                        } else {
                            selectedRoute?.let { listOf(it.withResolvedIp(ip)) }
                        }
                    } else null
                }
            } else {
                null
            }
            // An empty or null list returns null rather than an empty Selection.
            if (!routes.isNullOrEmpty()) {
                return RouteSelector.Selection(routes)
            }
            return null
        }

        // Rebuilds a direct route so that it connects to the given IP instead of the resolved one.
        fun Route.withResolvedIp(ip: String): Route {
            val domainName = address.url.host
            val proxy = proxy
            val socketAddress = socketAddress
            // Routes through a proxy are returned unchanged.
            return if (proxy.type() == Proxy.Type.DIRECT) {
                val resolvedIp = when {
                    // IPv4 uses getByAddress, so the InetAddress keeps the domain name as its host
                    // name. IPv6 literals go through getByName. For anything else the address is
                    // null, and InetSocketAddress then uses the wildcard address.
                    isIpv4(ip) -> InetAddress.getByAddress(domainName, textToByteV4(ip))
                    isValidIpv6(ip) -> InetAddress.getByName(ip)
                    else -> null
                }
                val resolveAddress = InetSocketAddress(resolvedIp, socketAddress.port)
                Route(address, proxy, resolveAddress)
            } else {
                this
            }
        }
    }
}

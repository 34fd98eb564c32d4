// Stand-in for the network SDK's hub: a registry of shared services (static) and per-instance
// components, the header hooks, the event listeners and the DNS lookup interceptor chain. Lookups
// run the registered interceptors in order and end with the caller's local-DNS fallback.
package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.Event
import com.heytap.common.Logger
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.iinterface.ICall
import com.heytap.common.iinterface.INetworkEvent
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUnexpectedCallback
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.httpdns.dnsList.DnsIndex
import okhttp3.httpdns.IpInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class HeyCenter(val context: Context, val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()
    private val lookupInterceptors = CopyOnWriteArrayList<ICommonInterceptor>()
    private val eventListeners = CopyOnWriteArrayList<INetworkEvent>()

    val reqHeaderInterceptors = CopyOnWriteArrayList<IReqHeaderChain>()
    val rspHeaderInterceptors = CopyOnWriteArrayList<IRspHeaderChain>()

    @Volatile
    var defaultUserAgent: String = ""

    @Volatile
    var unexpectedCallback: IUnexpectedCallback? = null

    /** Fans one event out to every registered listener. */
    val eventDispatcher: INetworkEvent = object : INetworkEvent {
        override fun onEvent(event: Event, call: ICall, vararg obj: Any) {
            eventListeners.forEach {
                try {
                    it.onEvent(event, call, *obj)
                } catch (e: Throwable) {
                    logger.e(TAG, "event listener failed", e)
                    unexpectedCallback?.onUnexpectedException("onEvent", e)
                }
            }
        }
    }

    fun <T> regComponent(clazz: Class<T>, impl: T) {
        if (impl != null) components[clazz] = impl as Any
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    fun addLookupInterceptors(interceptor: ICommonInterceptor) {
        lookupInterceptors.add(interceptor)
    }

    fun addRequestHeaderHandle(handle: IReqHeaderChain) {
        reqHeaderInterceptors.addIfAbsent(handle)
    }

    fun addResponseHeaderInterceptors(handle: IRspHeaderChain) {
        rspHeaderInterceptors.addIfAbsent(handle)
    }

    fun registerEvent(listener: INetworkEvent) {
        eventListeners.addIfAbsent(listener)
    }

    fun unregisterEvent(listener: INetworkEvent) {
        eventListeners.remove(listener)
    }

    /**
     * Runs the lookup chain for [host]; when no interceptor resolves it, [localDns] is asked
     * (with the host) and its answer returned.
     */
    @JvmOverloads
    fun lookup(
        host: String,
        port: Int? = null,
        url: String = "",
        isHttpRetry: Boolean = false,
        localDns: (String) -> List<IpInfo>,
    ): List<IpInfo> {
        val request = DnsRequest(DnsIndex(host, port), url, isHttpRetry)
        val interceptors = ArrayList<ICommonInterceptor>(lookupInterceptors)
        interceptors.add(object : ICommonInterceptor {
            override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse =
                DnsResponse.Builder(chain.request())
                    .ipList(localDns(host))
                    .code(100)
                    .buildDnsResult()
        })
        return try {
            RealChain(interceptors, 0, request).proceed(request).ipInfoList().orEmpty()
        } catch (e: java.net.UnknownHostException) {
            throw e
        } catch (e: Exception) {
            logger.e(TAG, "lookup failed for $host", e)
            unexpectedCallback?.onUnexpectedException("lookup", e)
            localDns(host)
        }
    }

    private class RealChain(
        private val interceptors: List<ICommonInterceptor>,
        private val index: Int,
        private val request: DnsRequest,
    ) : ICommonInterceptor.Chain {
        override fun request(): DnsRequest = request

        override fun proceed(request: DnsRequest): DnsResponse =
            interceptors[index].intercept(RealChain(interceptors, index + 1, request))
    }

    companion object {
        private const val TAG = "HeyCenter"
        private val services = ConcurrentHashMap<Class<*>, Any>()

        private val ioPool: ExecutorService by lazy {
            val count = AtomicInteger()
            ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
                Thread(r, "heytap-io-" + count.incrementAndGet()).apply { isDaemon = true }
            }.also { it.allowCoreThreadTimeOut(true) }
        }

        @get:JvmName("ioExcPool")
        @JvmStatic
        val IOExcPool: ExecutorService
            get() = ioPool

        @JvmStatic
        fun getIOExcPool(): ExecutorService = ioPool

        @JvmStatic
        fun <T> addService(clazz: Class<T>, impl: T) {
            if (impl != null) services[clazz] = impl as Any
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?
    }
}

/*
 * Resolves the list of HTTP DNS server hosts for a preset host and refreshes it from a remote
 * endpoint when needed. getServerHostList reads the unified cache (memory, backed by HttpDnsDao),
 * keeps entries that match the host and the current carrier name, and prefers unexpired ones. When
 * only expired entries or none remain, it may start updateServerHostThread on the I/O executor.
 * That method fetches a text body, parses it into ServerHostInfo entries, and writes them to
 * memory and the DAO. A per-host expiry timestamp in SharedPreferences decides how often refreshes
 * run, and updatingHosts keeps concurrent refreshes for one host from overlapping.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import com.heytap.common.CacheAsyncCallback
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.bean.ListWithExpired
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Manage ServerHostList
 */
class ServerHostManager(environment: EnvironmentVariant,
                        val dnsConfig: HttpDnsConfig,
                        private val deviceResource: DeviceResource,
                        private val httpDnsDao: HttpDnsDao,
                        val statHelper: HttpStatHelper?) {

    /**
     * Assigned from the constructor parameter in the init block below, so it is set before any
     * method runs.
     */
    private val environment: EnvironmentVariant

    /**
     * Preset hosts whose refresh is in flight; updateServerHostThread adds the host on entry and
     * removes it in its finally block.
     */
    private val updatingHosts = CopyOnWriteArraySet<String>()

    /**
     * When set, its result is sent as the TAP-GSLB-KEY request header on each refresh.
     */
    var tapGlsbKeyGet: (() -> String)? = null

    /**
     * When set, it receives the TAP-GSLB-KEY response header (possibly null) after each request
     * that returns.
     */
    var tapGlsbKeySave: ((String?) -> Unit)? = null

    /**
     * Clearing the set lets a refresh still in flight for a host be started again by a later call.
     */
    fun dispose() {
        updatingHosts.clear()
    }

    private val logger: Logger by lazy { deviceResource.logger }
    private val spConfig: SharedPreferences by lazy { deviceResource.spConfig }

    private val deviceInfo: IDevice by lazy { deviceResource.deviceInfo }

    /**
     * Shared cache instance; getServerHostList reads it, and both updateServerHostThread and
     * init() write its memory layer keyed by preset host.
     */
    val cacheLoader: HeyUnionCache<ServerHostInfo> by lazy { HeyUnionCache.instance() }

    /**
     * Returns null for a null or empty host, for no usable entries, or when any chosen entry has
     * host "-". Otherwise it returns the unexpired matching entries, or the expired ones if no
     * unexpired entry exists.
     */
    fun getServerHostList(presetHost: String?): List<ServerHostInfo>? {
        val host = presetHost ?: return null
        if (host.isEmpty()) {
            return null
        }
        // The carrier name is part of the match, so entries saved under another carrier are
        // ignored.
        val cacheType = deviceInfo.carrierName.default()
        // On a memory miss this falls back to the DAO query and stores the result in memory under
        // the host.
        val hostList = cacheLoader.database {
            httpDnsDao.queryServerListByHost(host) ?: listOf()
        }.saveInMem(host).get().toMutableList()

        var listWithExpired = ListWithExpired<ServerHostInfo>()
        if (!hostList.isNullOrEmpty()) {
            val enabledHttps = arrayListOf<ServerHostInfo>()
            val enabledHttp = arrayListOf<ServerHostInfo>()
            val disabledList = arrayListOf<ServerHostInfo>()
            hostList?.forEach {
                // Example: A matches and is unexpired, and B matches but has expired. A goes to
                // enabledHttps and B to enabledHttp, so only [A] is returned and no refresh is
                // scheduled.
                if (it.isMatched(host, cacheType)) {
                    when {
                        !it.isValid() -> disabledList.add(it)
                        it.isExpired() -> enabledHttp.add(it)
                        else -> enabledHttps.add(it)
                    }
                }
            }
            // Invalid entries are dropped only from this local copy; the cache and the DAO keep
            // them.
            disabledList.forEach { hostList?.remove(it) }
            when {
                enabledHttps.isNotEmpty() -> {
                    listWithExpired.list = enabledHttps
                    listWithExpired.expired = false
                }
                else -> {
                    listWithExpired.list = enabledHttp
                    listWithExpired.expired = true
                }
            }
        }

        if (!listWithExpired.list.isNullOrEmpty()) {
            val enabledList = listWithExpired.list?.map { it.host }?.filterNotNull()?.toList()
            enabledList?.let {
                WhiteHttpPolicy.addAll(it)
            }
            val unsafeServerList = listWithExpired.list?.filter {
                it.scheme != "https"
            }?.map {
                it.presetHost.replace("http://", "")
            }
            unsafeServerList?.let {
                WhiteHttpPolicy.addAll(it)
            }
        }

        logger.d("DnsServerHost.Manager",
                "get ip list $presetHost from cache:${listWithExpired.list},$listWithExpired")

        // A refresh is scheduled only when the stored expiry for this host (0 if never stored) is
        // in the past; the method does not wait for it.
        if (listWithExpired.expired || listWithExpired.list.isNullOrEmpty()) {
            val expireTime = spConfig.getLong(KEY_SERVER_HOST_EXPIRED_AT + host, 0L)
            if (expireTime < timeMillis()) {
                val carrierName = deviceInfo.carrierName
                // The carrier name is captured now, so the refresh saves its entries under the
                // carrier that was seen at request time.
                deviceResource.ioExecutor.execute { updateServerHostThread(host, carrierName) }
            }
        } else {
            // A "-" host makes the whole list unusable for this lookup.
            if(listWithExpired.list?.any { it.host == "-" } == true){
                //host == '-'
                return null
            }
            return listWithExpired.list
        }
        // From here the list is empty or expired, and expired entries are still returned so
        // callers keep working while the refresh runs.
        if (listWithExpired.list == null) {
            return null
        }
        return if (listWithExpired.list.isNullOrEmpty()) {
            null
        } else {
            if(listWithExpired.expired){
                if(listWithExpired.list?.any { it.host == "-" } == true){
                    //host == '-'
                    return null
                }
            }
            listWithExpired.list
        }
    }

    /**
     * Fetches and stores a fresh server list for presetHost. A second call for the same host while
     * one is running returns at once.
     */
    fun updateServerHostThread(presetHost: String, carrierName: String?) {
        if (!updatingHosts.add(presetHost)) {
            return
        }
        try {
        val urlBuilder = StringBuilder()
        urlBuilder.append(ServerConstants.httpDnsHost(environment))
        urlBuilder.append(ServerConstants.HttpDnsPath.GET_HTTPDNS_SERVER_LIST)
        urlBuilder.append("?region=").append(environment.region)
        val url = urlBuilder.toString()

        val builder = IRequest.Builder().url(url)
        // The same 3000 ms value is passed for all three timeout arguments.
        builder.setTimeOut(TIME_OUT_MILL, TIME_OUT_MILL, TIME_OUT_MILL)
        builder.addHeader("Connection", "Close")
        builder.addHeader(ServerConstants.SecuritySign.SECURITY_HEADER_KEY,
                ServerConstants.SecuritySign.SECURITY_HEADER_VALUE)
        builder.addHeader("Package-Name", HeyCenter.getService(IApkInfo::class.java)!!.packageName())
        tapGlsbKeyGet?.let {
            builder.addHeader("TAP-GSLB-KEY", it.invoke())
        }
        // The check is case-insensitive.
        if (presetHost.startsWith("https:", true)) {
            builder.addHeader("forceHttps", "1")
        }
        logger.d("DnsServerHost.Manager", "request host server. url:$url ,header:${builder.header}")

        var debugPort: Int? = null
        // Any exception from the request or from validation becomes an unsuccessful response, so
        // the reporting and logging below still run.
        val response = try {
            val result = builder.build().sendRequest()
            tapGlsbKeySave?.let {
                val glsbKey = result?.header?.get("TAP-GSLB-KEY")
                logger.d("DnsServerHost.Manager", "tap_glsb_key:$glsbKey")
                it.invoke(glsbKey)
            }
            // Only used outside the release environment, where it replaces each parsed entry's
            // port.
            debugPort = result.header["httpdns_debug_port"]?.toIntOrNull()
            ServerHostResponse.checkResponseValid("DnsServerHost.Manager", url, result, true, environment, logger)
        } catch (e: Exception) {
            logger.e("DnsServerHost.Client", "request server ip failed", e)
            ServerHostResponse(null, false, null, e.toString())
        }

        if (response.success) {
            statHelper?.reportHttpDns(true, ServerConstants.HttpDnsPath.GET_HTTPDNS_SERVER_LIST, "",
                    environment.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response.msg.default())
            if (!response.bodyText.isNullOrEmpty()) {
                // refresh again after five minutes unless the returned entries expire earlier
                spConfig.edit().putLong(KEY_SERVER_HOST_EXPIRED_AT + presetHost, timeMillis() + 300000).apply()
                val serverList = arrayListOf<ServerHostInfo>()
                var minExpiredAt = Long.MAX_VALUE
                // each line: host,ttlSeconds,schemeFlag
                for (line in response.bodyText.split(Regex("\\r?\\n"))) {
                    val carrier = carrierName.default()
                    val info = run {
                        if (line.isEmpty()) {
                            return@run null
                        }
                        // Trailing empty fields are dropped, so "h,600," has only two parts and is
                        // rejected.
                        val parts = line.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (parts.size < 3) {
                            return@run null
                        }
                        val hostInfo = ServerHostInfo(presetHost, carrier)
                        hostInfo.host = parts[0]
                        try {
                            val ttl = parts[1].toInt()
                            if (ttl <= 0) {
                                return@run null
                            }
                            // ttl is widened to Long before the multiply, so large TTLs do not
                            // overflow Int.
                            hostInfo.expiredAt = ttl * 1000L + timeMillis()
                            hostInfo.scheme = if (parts[2].toInt() == 1) "https" else "http"
                        } catch (e: Throwable) {
                            return@run null
                        }
                        hostInfo.port = if ("https" == hostInfo.scheme) 443 else 80
                        hostInfo.weight = 1
                        hostInfo
                    }
                    // isValid is checked again on the built entry, and only passing entries count
                    // toward minExpiredAt.
                    if (info != null && info.isValid()) {
                        if (!environment.isReleaseEnv() && debugPort != null) {
                            info.port = debugPort.default()
                        }
                        serverList.add(info)
                        if (minExpiredAt > info.expiredAt) {
                            minExpiredAt = info.expiredAt.default()
                        }
                    }
                }
                if (serverList.isNotEmpty()) {
                    // The new list replaces the cached one for this host in memory before the DAO
                    // write.
                    cacheLoader.memory().put(presetHost, serverList)
                    httpDnsDao.updateServerHostList(presetHost, carrierName, serverList)
                    // The earliest expiry across all stored entries, from every preset host, can
                    // move this host's next refresh time earlier.
                    httpDnsDao.queryServerHostList()?.forEach {
                        if (it.expiredAt < minExpiredAt) {
                            minExpiredAt = it.expiredAt
                        }
                    }
                    if (minExpiredAt != Long.MAX_VALUE) {
                        spConfig.edit().putLong(KEY_SERVER_HOST_EXPIRED_AT + presetHost, minExpiredAt).apply()
                    }
                }
            } else {
                logger.i("DnsServerHost.Manager",
                        "updateServerHostThread success but body empty. msg:${response.msg.default()}")
            }
        } else {
            statHelper?.reportHttpDns(false, ServerConstants.HttpDnsPath.GET_HTTPDNS_SERVER_LIST, "",
                    environment.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response.msg.default())
            logger.w("DnsServerHost.Manager", "updateServerHostThread failed. msg:${response.msg.default()}")
        }
        } finally {
            // Runs on every exit path, including exceptions, so the host can be refreshed again
            // later.
            updatingHosts.remove(presetHost)
        }
    }

    init {
        this.environment = environment
    }

    /**
     * Preloads the memory cache from the DAO asynchronously, with one cache entry per preset host
     * holding all its rows.
     */
    fun init() {
        cacheLoader.database {
            httpDnsDao.queryServerHostList() ?: listOf()
        }.async(object : CacheAsyncCallback<ServerHostInfo> {
            override fun call(data: List<ServerHostInfo>) {
                data.forEach {
                    // Rows are grouped by preset host, so each memory key gets the full list for
                    // that host.
                    val groupHosts = data.groupBy { it.presetHost }
                    groupHosts.forEach {
                        cacheLoader.memory().put(it.key, it.value)
                    }
                }
            }
        })
    }

    @Throws(IOException::class)
    fun IRequest.sendRequest(): IResponse {
        val handler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        return handler.doRequest(this)
    }

    /**
     * Same effect as assigning tapGlsbKeyGet directly.
     */
    fun setGlsbKeyGet(tapGlsb: () -> String) {
        tapGlsbKeyGet = tapGlsb
    }

    fun setGlsbKeySave(tapGlsb: (String?) -> Unit) {
        tapGlsbKeySave = tapGlsb
    }

    companion object {

        /**
         * Milliseconds, used for every timeout of the refresh request.
         */
        val TIME_OUT_MILL = 3000

        /**
         * Prefix for SharedPreferences keys. The preset host is appended, giving one expiry
         * timestamp per host.
         */
        const val KEY_SERVER_HOST_EXPIRED_AT = "server_host.expired_at"

    }
}

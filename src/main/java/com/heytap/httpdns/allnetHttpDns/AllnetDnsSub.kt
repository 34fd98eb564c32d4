/*
 * Resolves this instance's host to a list of IpInfo for the current carrier. Lookups go first to
 * an in-memory map, which is filled once from the database on first use. On a miss, a signed
 * request goes to the ext DNS server, at most once per minute. Non-empty answers are written back
 * to the map and, on the IO executor, to the database. getDnsListLocked serializes lookups on the
 * instance and keeps a pending count under a separate lock, so isWorking can report activity
 * without waiting on a network call.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.calcMD5
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.httpdns.IpInfo
import org.json.JSONObject
import java.util.Collections

/**
 * @Description  全网httpdns
 */
internal class AllnetDnsSub(private val host: String, private val environment: EnvironmentVariant, private val deviceResource: DeviceResource, private val database: HttpDnsDao) {

    /**
     * Number of callers inside or waiting on getDnsListLocked, guarded by lock.
     */
    private var pendingCount = 0
    /**
     * Once set, the database is never read again, even after release clears the map.
     */
    private var cacheLoaded = false
    private val logger by lazy { deviceResource.logger }
    private val ioExecutor by lazy { deviceResource.ioExecutor }
    private val deviceInfo by lazy { deviceResource.deviceInfo }
    private val urlParse by lazy { HeyCenter.getService(IUrlParse::class.java) }
    private val serverClient by lazy { DnsServerClient(environment, logger, null, DnsServerHostGet.extDnsServerHost(environment)) }
    /**
     * Starts at 0, so the first server request is never throttled.
     */
    private var lastRequestTime = 0L
    private val lock = Any()
    private val ipCache = mutableMapOf<String, List<IpInfo>>()


    fun getDnsListImpl(url: String, onlyCache: Boolean, appId: String, appSecret: String): List<IpInfo>? {
        val carrier = deviceInfo.carrierName
        if (!cacheLoaded) {
            cacheLoaded = true
            val fromDb = database.queryIpInfoByType(DnsType.TYPE_HTTP_ALLNET)
            ipCache.putAll(fromDb)
            logger.d(TAG, "getDnsListImpl. read from db to cache. host:$host,${fromDb},carrier:$carrier")
        }
        // Keyed by host plus carrier name, so each carrier has its own entry; the copy keeps
        // callers from changing the cached list.
        var dnsList: MutableList<IpInfo>? = ipCache[host+carrier]?.toMutableList()
        if (dnsList.isNullOrEmpty().not()) {
            logger.d(TAG, "getDnsListImpl. got ram cache for host:$host, carrier:$carrier")
            return dnsList
        }
        if (onlyCache) {
            // only cache requested, but nothing is cached
            logger.d(TAG, "getDnsListImpl. return for only cache. host:$host, carrier:$carrier")
            return null
        }
        val nowTime = timeMillis()
        val REQUEST_MIN_INTERVAL = 60 * 1000L
        // For example, with the last request at 10000 ms and now at 50000 ms, the 40000 ms gap is
        // below 60000 and null is returned.
        if (nowTime - lastRequestTime < REQUEST_MIN_INTERVAL) { // limit the server lookup frequency
            logger.d(TAG, "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:$carrier")
            return null
        }
        logger.d(TAG, "getDnsListImpl. request from server. host:$host, carrier:$carrier")
        val extHost = host
        val urlObj = urlParse?.parse(url)


        val scheme = urlObj?.scheme
        val portInt = urlObj?.port
        val urlCombined = if (urlObj != null) {
            scheme + "://" + extHost + if (scheme == "http" && portInt == 80 || scheme == "https" && portInt == 443) {
                ""
            } else {
                ":" + portInt
            }
        } else {
            null
        }

        val message = default(urlCombined)

        // The response body is turned into a list by parseData, and the check accepts only a
        // non-empty list.
        val request = DnsServerRequest<List<IpInfo>>(ServerConstants.ExtDnsPath.HTTPDNS_GET, false).apply {
            check { it.isNotEmpty() }
        }.parse { parseData(extHost, it?.body).list }
        val ts = timeMillis()
        // The secret is never sent; the server can rebuild this MD5 from appId, dn and the same ts
        // sent below.
        val sign = "appId=$appId&appSecret=$appSecret&dn=$extHost&ts=$ts".calcMD5()
        request.param("dn", extHost)
        request.param("ts", ts.toString())
        request.param("appId", appId)
        request.param("sign", sign)
        request.param("uri", message)
        request.param("f", "json")
        val map: List<IpInfo>? = serverClient.call(request)
            // Set after every call, failed or not, so a failure also blocks new server requests
            // for 60 seconds.
            lastRequestTime = timeMillis()
        if (map != null && map.isNotEmpty()) {
            logger.d(TAG, "getDnsListImpl. store to ram. host:$host, carrier:$carrier")
            // With no cache entry, a fresh list is stored under the host plus carrier key and then
            // filled below.
            if (dnsList == null) {
                dnsList = mutableListOf()
                ipCache[host + carrier] = dnsList
            }
            dnsList.clear()
            dnsList.addAll(map)
            // put to database asynchronously
            logger.d(TAG, "getDnsListImpl. store to db. host:$host, carrier:$carrier")
            ioExecutor.execute { database.insertOrReplaceIpInfo(map) }
        }

        // An empty server list is returned as an empty list but is not cached.
        return if (map != null) {
            Collections.unmodifiableList(map)
        } else {
            null
        }
    }

    /**
     * Parses the json body returned by the ext dns server into an [ExtDnsResult].
     */
    internal fun parseData(host: String, body: String?): ExtDnsResult {
        // ret stays -1 unless the JSON parses; "ret" and "version" are required, and if either is
        // missing the catch below runs.
        val result = ExtDnsResult()
        if (body.isNullOrEmpty()) {
            result.msg = "empty body"
        } else {
            try {
                val json = JSONObject(body)
                result.ret = json.getInt(RET_KEY)
                result.version = json.getInt(VERSION_KEY)
                if (json.has(ERR_MSG_KEY)) {
                    result.msg = json.getString(ERR_MSG_KEY)
                }
                if (json.has(RESULT_KEY)) {
                    val resultJson = json.getJSONObject(RESULT_KEY)
                    val ttl = resultJson.getInt(TTL_KEY)
                    // A ttl of zero or less goes to the catch, which sets ret to -1 and keeps any
                    // fields already read.
                    if (ttl <= 0) {
                        throw IllegalArgumentException("Error: ttl <= 0")
                    }
                    val ips = if (resultJson.has(IP_KEY)) resultJson.getString(IP_KEY) else null
                    if (ips != null && ips.isNotEmpty()) {
                        val ipArray = Regex(",").split(ips, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (host.isNotEmpty()) {
                            for (ip in ipArray) {
                                val info = IpInfo(host, DnsType.TYPE_HTTP_ALLNET.value(), ttl.toLong(), deviceInfo.carrierName, ip)
                                // Entries that isExpire already reports as expired are left out.
                                if (ip.isNotEmpty() && !info.isExpire()) {
                                    result.list.add(info)
                                }
                            }
                        }
                    }
                    if (resultJson.has(WHITE_KEY)) {
                        result.white = resultJson.getBoolean(WHITE_KEY)
                    }
                    if (resultJson.has(BLACK_KEY)) {
                        result.black = resultJson.getBoolean(BLACK_KEY)
                    }
                    if (resultJson.has(EC_FILTER_KEY)) {
                        result.ecFilter = resultJson.getBoolean(EC_FILTER_KEY)
                    }
                }
            } catch (e: Throwable) {
                result.ret = -1
                result.msg = e.message
                logger.e(TAG, "parse ext dns data $result")
            }
        }
        return result
    }


    /**
     * The counter is raised under lock before waiting on the instance monitor, so isWorking
     * reports true for queued callers too; finally lowers it even when the lookup throws.
     */
    fun getDnsListLocked(url: String, onlyCache: Boolean, appId: String, appSecret: String): List<IpInfo>? {
        synchronized(lock) {
            pendingCount++
        }
        try {
            synchronized(this) {
                logger.d(TAG, "getDnsListImpl. start lookup url:" + url + ", onlyCache:" + onlyCache)
                val dnsList = getDnsListImpl(url, onlyCache, appId, appSecret)
                logger.d(TAG, "getDnsListImpl. lookup over. url:$url, onlyCache:$onlyCache")
                return dnsList
            }
        } finally {
            synchronized(lock) {
                pendingCount--
            }
        }
    }

    /**
     * Uses only lock, so it never blocks behind a lookup running under the instance monitor.
     */
    fun isWorking(): Boolean {
        synchronized(lock) {
            return pendingCount > 0
        }
    }
    fun release() {
        ipCache.clear()
    }

    /**
     * Parsed response of the ext dns server.
     */
    internal data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = mutableListOf(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false,
    )

    /**
     * JSON field names read by parseData.
     */
    companion object {
        internal val TAG = "AllnetDnsSub"
        private val RET_KEY = "ret"
        private val ERR_MSG_KEY = "errmsg"
        private val VERSION_KEY = "version"
        private val RESULT_KEY = "result"
        private val IP_KEY = "ip"
        private val TTL_KEY = "ttl"
        private val WHITE_KEY = "white"
        private val BLACK_KEY = "black"
        private val EC_FILTER_KEY = "ecFilter"
    }
}

/*
 * Wires the HTTP DNS parts into a HeyCenter and serves its HttpDns calls. The constructor builds
 * the device resource and the server host manager, then a DnsServerClient that is shared by the
 * white-list logic and, when HTTP DNS is enabled, by the combined DNS logic. It also registers
 * lookup interceptors and request/response header hooks on the HeyCenter. A gslb key arrives in
 * response headers and is stored both in a process-wide HeyUnionCache memory layer and in
 * SharedPreferences. That key goes out in every request header and is passed to the host manager
 * and server client through callbacks. When HTTP DNS is disabled, dnsCombineLogic stays null, so
 * the methods that depend on it return false, null or do nothing.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteInterceptor
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.IAppTrace
import java.util.concurrent.ExecutorService

class HttpDnsCore(
    val heyCenter: HeyCenter,
    private val envVar: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    val dnsDao: HttpDnsDao,
    val spConfig: SharedPreferences,
    private val appTrace: IAppTrace?,
    private val executorService: ExecutorService?
) : HttpDns {

    /**
     * Assigned in init before any other component is built, because the host manager, both logics
     * and the cache all read their context, logger, preferences and executor from it.
     */
    val deviceResource: DeviceResource

    var hostManager: ServerHostManager? = null

    val whiteDnsLogic: DomainWhiteLogic

    /**
     * This field and the next two are set only when enableHttpDns is true; otherwise they stay
     * null, which is why callers use safe calls on them.
     */
    var dnsCombineLogic: DnsCombineLogic? = null

    var dnUnitLogic: DomainUnitLogic? = null

    var dnsIPServiceLogic: DnsIPServiceLogic? = null

    /**
     * Lazy because deviceResource is assigned later in init. The shared cache is only resolved
     * when a gslb key is first read or saved.
     */
    private val cacheLazy: Lazy<HeyUnionCache<String>?> = lazy {
        getCacheInstance(deviceResource.ioExecutor)
    }

    val glsbHandler: GslbHandler by lazy { GslbHandler(this) }

    init {
        // IDevice must already be registered on the HeyCenter; the !! throws during construction
        // if it is missing.
        val tmpDevice = heyCenter.getComponent(IDevice::class.java)!!
        val httpState = heyCenter.getComponent(HttpStatHelper::class.java)
        tmpDevice.tapGlsbKey = {
            readGslbKey()
        }
        deviceResource = DeviceResource(
            heyCenter.context,
            heyCenter.logger,
            spConfig,
            tmpDevice,
            executorService ?: HeyCenter.getIOExcPool()
        )

        hostManager =
            ServerHostManager(envVar, httpDnsConfig, deviceResource, dnsDao, httpState)
        // The lazy is forced right away at the serverClient.let below, so the client is built
        // during init, and the delegated serverClient reuses that same instance.
        val dnsServerClientLazy = lazy {
            DnsServerClient(
                envVar,
                deviceResource.logger,
                appTrace,
                DnsServerHostGet.dnsServerHost(envVar, hostManager)
            )
        }
        hostManager?.let { manager ->
            manager.tapGlsbKeyGet = {
                readGslbKey()
            }
            manager.tapGlsbKeySave = {
                saveGslbKey(it)
            }
        }
        dnsServerClientLazy.value.let { serverClient ->
            serverClient.tapGlsbKeyGet = {
                readGslbKey()
            }
            serverClient.tapGlsbKeySave = {
                saveGslbKey(it)
            }
        }

        val serverClient: DnsServerClient by dnsServerClientLazy
        whiteDnsLogic = DomainWhiteLogic(
            envVar,
            httpDnsConfig,
            deviceResource,
            dnsDao,
            serverClient,
            httpState
        )
        // The inner white list is loaded on the IO executor, so inWhiteList may not reflect it yet
        // right after construction.
        deviceResource.ioExecutor.execute { whiteDnsLogic.setInnerWhiteList(httpDnsConfig.innerWhiteList) }
        heyCenter.addLookupInterceptors(
            DomainWhiteInterceptor(
                whiteDnsLogic,
                heyCenter.logger
            )
        )

        if (this.httpDnsConfig.enableHttpDns) {
            dnsCombineLogic =
                DnsCombineLogic(
                    envVar,
                    httpDnsConfig,
                    deviceResource,
                    dnsDao,
                    serverClient,
                    httpState
                )
            heyCenter.addLookupInterceptors(
                DnsCombineInterceptor(dnsCombineLogic!!, heyCenter.logger, allnetDnsConfig.enable)
            )
            dnUnitLogic = DomainUnitLogic(httpDnsConfig, deviceResource, dnsDao, httpState)
            dnsIPServiceLogic = DnsIPServiceLogic(httpDnsConfig, deviceResource, dnsDao)
        }

        if (this.allnetDnsConfig.enable) {
            AllnetHttpDnsLogic.init(
                deviceResource.context,
                allnetDnsConfig.region,
                allnetDnsConfig.appId,
                allnetDnsConfig.appSecret,
                executorService ?: HeyCenter.getIOExcPool()
            )
        }
        // Every outgoing request gets the headers from makeSpecialHeaders, and every response is
        // inspected by handleResponseHeader.
        heyCenter.addRequestHeaderHandle(object : IReqHeaderChain {
            override fun addRequestHeader(url: String): Map<String, String> {
                return makeSpecialHeaders(url)
            }
        })
        heyCenter.addResponseHeaderInterceptors(object : IRspHeaderChain {
            override fun handleRspHeader(url: String, headerGet: (String) -> String?) {
                handleResponseHeader(url, headerGet)
            }
        })
    }

    override fun getDnUnitSet(host: String): String? {
        return dnsCombineLogic?.getDnUnitLocal(host)
    }

    /**
     * Checks run in order: disabled gives 0, a white-listed host gives 1, an IP literal gives 0,
     * allnet enabled gives its own maximum, anything else gives 0. For example, a white-listed
     * host returns 1 even when allnet is enabled.
     */
    override fun getMaxRetryTime(host: String): Int {
        if (!httpDnsConfig.enableHttpDns) {
            return 0
        }
        val urlParse = HeyCenter.getService(IUrlParse::class.java)
        return if (inWhiteList(host)) {
            1
        } else if (urlParse?.verifyAsIpAddress(host) == true) {
            // direct ip access gets no retry
            0
        } else if (allnetDnsConfig.enable) {
            AllnetHttpDnsLogic.maxRetry()
        } else {
            0
        }
    }

    /**
     * A TAP-GSLB command is handed to the gslb handler asynchronously with the parsed URL.
     * TAP-GSLB-KEY is saved, but saveGslbKey ignores empty or unchanged values.
     */
    fun handleResponseHeader(url: String, headerGet: (String) -> String?) {
        headerGet("TAP-GSLB")?.let {
            val uri = Uri.parse(url)
            glsbHandler.handleCommandAsync(uri, it)
        }
        headerGet("TAP-GSLB-KEY")?.let {
            saveGslbKey(it)
        }
    }

    override fun inWhiteList(host: String): Boolean {
        return whiteDnsLogic.inDnList(host)
    }

    /**
     * The constructor does not call this, so the owner must call it to initialize the white-list
     * logic.
     */
    fun init() {
        whiteDnsLogic.init()
    }

    fun makeSpecialHeaders(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        val host = uri.host
        // A URL without a host gets no extra headers at all.
        if (host.isNullOrEmpty()) {
            return emptyMap()
        }
        val headers = mutableMapOf<String, String>()

        // When this per-host flag is false, TAP-SET is always sent. It is empty when HTTP DNS is
        // disabled, because getDnUnitSet then returns null.
        val forceLocal = deviceResource.spConfig.getBoolean("gslb_force_local_dns_$host", false)
        if (!forceLocal) {
            //with force local dns, no TAP-SET header is added
            headers["TAP-SET"] = ""
            val dnUnitSet = getDnUnitSet(host)
            //if not null and not disabled, set it, otherwise keep it empty
            if (dnUnitSet != null && dnUnitSet != DomainUnitLogic.DISABLE_DN_UNITSET_VALUE) {
                headers["TAP-SET"] = dnUnitSet
            }
        }
        headers.putAll(glsbHandler.getVersionForHeader(host))
        val routeData = "1" + "\u0001" +
                deviceResource.deviceInfo.adg() + "\u0001" + httpDnsConfig.appVersion +
                "\u0001" + deviceResource.deviceInfo.model() +
                "\u0001" + deviceResource.deviceInfo.brand() +
                "\u0001" + httpDnsConfig.region +
                "\u0001" + httpDnsConfig.aug()

        headers["Route-Data"] =
            String(Base64.encode(routeData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        // readGslbKey returns "" when no key is stored, so this header is present on every request
        // that has a host.
        headers["TAP-GSLB-KEY"] = readGslbKey()

        return headers
    }

    override fun markResponseResult(
        host: String, port: Int?, connIp: String, isSuc: Boolean, errorMsg: String
    ) {
        // Results are recorded only for white-listed hosts.
        if (!inWhiteList(host)) {
            return
        }
        // When combined logic is absent or has no entry, a new AddressInfo for the HTTP type and
        // the current carrier is used.
        val addressInfo = dnsCombineLogic?.getLocalAddressInfo(host)
            ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), deviceResource.deviceInfo.carrierName.default())
        val carrier = deviceResource.deviceInfo.carrierName
        val dnsSet = dnsCombineLogic?.getDnUnitLocal(host).default()
        // An IP entry is kept only if it is on the current carrier, its resolved addresses include
        // connIp, and its port matches when a port is given (a null port matches any). On success,
        // latelyIp is set and an entry is kept only if markSuccess returns true. On failure, every
        // match is marked failed with count 1 and the current time, and is kept.
        val updateInfo = addressInfo.ipList.filter { ipInfo ->
            val ips = ipInfo.inetAddressList?.map { it.hostAddress }
            (ipInfo.carrier.equals(carrier) && ips?.contains(connIp) == true)
        }.filter { ipInfo ->
            return@filter port == null || port == ipInfo.port
        }.filter {
            if (isSuc) {
                addressInfo.latelyIp = it
                if (it.markSuccess()) {
                    deviceResource.logger.d("HttpDnsCore", "mark ip success:$it")
                    return@filter true
                }
                return@filter false
            } else {
                it.markFailed(1, timeMillis(), errorMsg)
                deviceResource.logger.i("HttpDnsCore", "mark IP failed:$it")
                return@filter true
            }
        }
        // Only the entries that the filters kept are persisted.
        dnsDao.updateIpInfo(updateInfo)
        // after a failure, refresh when the address has no available ip left
        deviceResource.ioExecutor.execute {
            val result = addressInfo
            // The refresh runs only after a failure that leaves no available IP. It uses the same
            // AddressInfo that was just updated.
            if (!result.isAddressAvailable() && !isSuc) {
                deviceResource.logger.i(
                    "HttpDnsCore",
                    "refresh dns dnSet $dnsSet for has not available ip info"
                )
                // with dn unit sets enabled, skip the refresh while no dn unit set is known
                if (!httpDnsConfig.isEnableDnUnitSet || dnsSet.isNotEmpty()) {
                    dnsCombineLogic?.refreshDnUnitAndDnsList(result, false, false, false)
                }
            }
        }
    }

    /**
     * sync returns the refresh result directly. Otherwise the refresh is queued with the same
     * arguments as the sync branch, and false is returned at once. false is also returned when
     * HTTP DNS is disabled.
     */
    override fun refreshDnUnitSet(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.let {
            if (sync) {
                it.refreshDnUnitAndDnsList(host, false, true, true)
            } else {
                deviceResource.ioExecutor.execute(RefreshDnUnitRunnable(it, this, sync, host))
                false
            }
        } ?: false
    }

    /**
     * force refreshes unconditionally; otherwise the list is refreshed only when its data has
     * expired. The asynchronous path always returns false.
     */
    override fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean {
        val refreshFunction: () -> Boolean = {
            if (force) {
                whiteDnsLogic.refreshWhiteList()
            } else if (whiteDnsLogic.isWhiteDomainDataExpire()) {
                whiteDnsLogic.refreshWhiteList()
            } else {
                false
            }
        }
        return if (sync) {
            refreshFunction()
        } else {
            deviceResource.ioExecutor.execute(InvokeFunctionRunnable(refreshFunction))
            false
        }
    }

    override fun reportConnectResult(
        url: String,
        ip: String,
        dnsTypeRet: Int,
        tlsRet: Boolean,
        socketRet: Boolean,
        error: String
    ) {
        // Only results for the allnet DNS type are forwarded, and only while allnet is enabled;
        // all other results are dropped.
        if (dnsTypeRet == DnsType.TYPE_HTTP_ALLNET.value()) {
            val connectResult = ConnectResult().apply {
                socketSucc = socketRet
                tlsSucc = tlsRet
                msg = error
            }
            if (allnetDnsConfig.enable) {
                AllnetHttpDnsLogic.reportAllnetDnsResult(
                    allnetDnsConfig.extDnsCallback,
                    url,
                    ip,
                    connectResult
                )
            }
        }
    }

    override fun saveDnUnitSet(
        host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean
    ): Boolean {
        // Returns true only if the direct save and the following synchronous refresh both succeed.
        var result = dnsCombineLogic?.directSave(host, dnUnitSet, expiredTime, type, sync) ?: false
        if (result) {
            result = dnsCombineLogic?.refreshDnUnitAndDnsList(host, false, true, false) ?: false
        }
        return result
    }

    override fun saveWhiteList(host: String) {
        whiteDnsLogic.saveInWhiteList(host)
    }

    override fun updateDnsList(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.refreshDnUnitAndDnsList(host, false, sync, false) ?: false
    }

    /**
     * Saves a changed gslb key to the memory cache and the preferences.
     * @see HeyUnionCache
     */
    private fun saveGslbKey(glsbKey: String?) {
        // Null or empty keys and unchanged keys are skipped. A new key is written to memory first
        // and then committed synchronously to preferences.
        if (glsbKey.isNullOrEmpty()) {
            return
        }
        val oldVersion = readGslbKey()
        if (glsbKey == oldVersion) {
            return
        }
        cacheLazy.value?.memory()?.put("TAP-GSLB-KEY", listOf(glsbKey))
        val editor = deviceResource.spConfig.edit()
        if (editor != null) {
            editor.putString("TAP-GSLB-KEY", glsbKey)
            editor.commit()
        }
    }

    private fun readGslbKey(): String {
        // The loader supplies the stored preference value as a one-element list, or an empty list
        // when none is stored. The result is cached in memory under the same key, and its first
        // element is returned, or "" when absent.
        return cacheLazy.value?.preferences {
            deviceResource.spConfig.getString("TAP-GSLB-KEY", null)?.let { listOf(it) }
                ?: emptyList()
        }?.saveInMem("TAP-GSLB-KEY")?.get("TAP-GSLB-KEY")
            ?.let { strings -> if (strings.isEmpty()) "" else strings[0] } ?: ""
    }

    companion object {
        @Volatile
        private var cacheInstance: HeyUnionCache<String>? = null

        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<String>? {
            if (cacheInstance == null) {
                synchronized(HttpDnsCore::class.java) {
                    if (cacheInstance == null) {
                        cacheInstance = HeyUnionCache.instance<String>(executor)
                    }
                }
            }
            return cacheInstance
        }
    }

}

/*
 * Resolves a host to an ordered list of IpInfo entries by combining a cached domain-unit set with
 * a cached AddressInfo, and falls back to a server request when the cache misses or has gone
 * stale. combineLookup reads the local unit set and calls lookupIps to pick entries from the
 * AddressInfo held by DnsIPServiceLogic. Depending on the status it gets back, it returns the hit
 * as is, schedules an asynchronous refresh, or refreshes synchronously and looks up again.
 * refreshForResult sends one request whose body holds the unit set on its first line and one
 * address per following line, then writes the results to the memory caches, the database and
 * GlobalDnsEventDispatcher. A concurrent set of cache keys keeps two refreshes for the same host
 * and carrier from running at once.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.randomWeight
import com.heytap.common.util.textToByteV4
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * Owns the unit-set logic and the address logic that hold all cached state; a null
 * dnsServiceClient or statHelper turns the request or the reporting into a no-op through safe
 * calls.
 */
class DnsCombineLogic(
        val dnsEnv: EnvironmentVariant,
        val dnsConfig: HttpDnsConfig,
        val deviceResource: DeviceResource,
        val databaseHelper: HttpDnsDao,
        val dnsServiceClient: DnsServerClient?,
        val statHelper: HttpStatHelper?
) {

    companion object {
        private const val TAG = "DnsUnionLogic"

        /**
         * HIT and RELEASE_NONE are both 0, so combineLookup handles a late-ip hit and a fresh list
         * hit the same way, through its else branch.
         */
        private const val HIT = 0
        private const val RELEASE_NONE = 0
        /**
         * Returned when no usable entry exists; combineLookup then refreshes on the caller's
         * thread and looks up again.
         */
        private const val RELEASE_SYNC_REFRESH = 1
        /**
         * Returned when every matching entry has expired; the stale list is still returned, and a
         * refresh runs in the background.
         */
        private const val RELEASE_RELEASE = 2

        //匿名账户
        const val ANONYMOUS_AUG = "-1"
    }

    internal val logger: Logger by lazy {
        deviceResource.logger
    }

    val dnUnitLogic = DomainUnitLogic(dnsConfig, deviceResource, databaseHelper, statHelper)
    val dnsIPServiceLogic = DnsIPServiceLogic(dnsConfig, deviceResource, databaseHelper)
    /**
     * Holds createCacheKey(host, carrier) values for refreshes in flight; add returns false on a
     * duplicate, so a second concurrent refresh of the same key returns null instead of sending a
     * request.
     */
    private val refreshingHosts = ConcurrentSkipListSet<String>()

    /**
     * Returns the status, the ordered usable entries and a deferred action that the caller must
     * run, because the database write for removed expired entries is postponed into it; a missing
     * port counts as 80.
     */
    fun lookupIps(index: DnsIndex, dnUnitSet: String): Triple<Int, List<IpInfo>, () -> Unit> {
        var afterAction: () -> Unit = {}
        val list = arrayListOf<IpInfo>()
        // 1 hit late ip
        val carrier = deviceResource.deviceInfo.carrierName
        // With no cached AddressInfo, a new empty one with the current carrier is used, so the ip
        // list is empty and the call ends in RELEASE_SYNC_REFRESH.
        val addressInfo = getLocalAddressInfo(index.host) ?: AddressInfo(
                index.host, DnsType.TYPE_HTTP.value(), carrier.default()
        )
        // The late ip is returned alone only if it is usable for this port, set and carrier and
        // not expired; an expired but usable one is discarded by the clear below, and the ip list
        // is searched instead.
        addressInfo.latelyIp?.let {
            if (isIpUsable(it, index.port ?: 80, dnUnitSet, carrier)) {
                list.add(it)
            }
            if (!it.isExpire && list.size > 0) {
                logger.d(TAG, "late Ip cache hit :$list")
                return Triple(HIT, list, afterAction)
            }
        }
        // 清理lateIp
        list.clear()
        val updateBatch = ArrayList<IpInfo>()
        addressInfo.ipList.forEach innerLoop@{ itIp ->
            if (isIpUsable(itIp, 0, dnUnitSet, carrier)) {
                val newItem = IpInfo(
                        host = itIp.host,
                        dnsType = itIp.dnsType,
                        ttl = itIp.ttl,
                        carrier = itIp.carrier,
                        ip = itIp.ip,
                        port = index.port ?: 80,
                        weight = itIp.weight,
                        dnUnitSet = itIp.dnUnitSet,
                        failCount = itIp.failCount,
                        failTime = itIp.failTime,
                        failMsg = itIp.failMsg,
                        expire = itIp.expire,
                        inetAddress = itIp.inetAddress,
                        inetAddressList = itIp.inetAddressList
                )
                updateBatch.add(newItem)
                addressInfo.ipList.forEach innerLoop1@{ compareIp ->
                    val match = itIp.ip == compareIp.ip && index.port ?: 80 == compareIp.port && compareIp.carrier.equals(carrier.default(), true)
                    val isEqualSet = when {
                        dnUnitSet.isEmpty() -> {
                            // set is empty, meaning anonymous, care only ip and port
                            true
                        }

                        compareIp.dnUnitSet.isNullOrBlank() -> {
                            // if the cached dnUnitSet is empty, care only ip and port
                            true
                        }

                        else -> {
                            // compare the given dnUnitSet to the cached one
                            compareIp.dnUnitSet.default().equals(dnUnitSet, true)
                        }
                    }
                    if (match && isEqualSet) {
                        updateBatch.remove(newItem)
                        // This return only moves on to the next compared entry; it does not leave
                        // the inner forEach.
                        return@innerLoop1
                    }
                }
            }
        }
        // New per-port copies are persisted and put into the memory cache under the
        // host-and-carrier key, so later lookups match them directly.
        if (updateBatch.isNotEmpty()) {
            addressInfo.ipList.addAll(updateBatch)
            databaseHelper.updateAddressInfos(addressInfo)
            val key = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
            dnsIPServiceLogic.cache.memory().put(key, listOf(addressInfo))
        }
        //2 hit all match ip list
        val ipList = addressInfo.ipList

        // Only entries for the requested port count from here on, which includes the copies just
        // added.
        val matchIpList = ipList.filter { itIp -> isIpUsable(itIp, index.port ?: 80, dnUnitSet, carrier) }

        val matchAndNoExpiredIpList = matchIpList.filter { !it.isExpire }
        // One entry is drawn by weight from the unexpired matches, falling back to the first one
        // if the draw yields null; if every match has expired, the draw is made from the expired
        // ones instead.
        val randomIpInfo: IpInfo? = if (matchAndNoExpiredIpList.isNotEmpty()) {
            MathUtils.randomByWeight(matchAndNoExpiredIpList) as IpInfo?
                    ?: matchAndNoExpiredIpList.first()
        }
        //all expired ip list
        else if (matchIpList.isNotEmpty()) {
            MathUtils.randomByWeight(matchIpList) as IpInfo? ?: matchIpList.first()
        } else {
            null
        }

        // The drawn entry goes first, then every other match in stored order, so expired matches
        // still follow the drawn one when unexpired ones exist.
        randomIpInfo?.let {
            list.add(it)
            matchIpList.forEach itemLoop@{ infoItem ->
                if (!randomIpInfo.equals(infoItem)) {
                    list.add(infoItem)
                }
            }
        }

        var releaseStatus = RELEASE_NONE
        // When every match has expired, all expired entries are removed from the AddressInfo and
        // the memory cache right away, but the list already built keeps them; the database write
        // is deferred to afterAction, which combineLookup runs as beforeRefresh on the io
        // executor.
        if (list.isNotEmpty() && matchAndNoExpiredIpList.isEmpty()) {
            releaseStatus = RELEASE_RELEASE
            logger.d(TAG, "all match ip expire:$matchIpList")
            val newIpList = addressInfo.ipList
            val deleteIps = ArrayList<IpInfo>()
            newIpList.forEach {
                if (it.expire < timeMillis()) {
                    deleteIps.add(it)
                }
            }
            addressInfo.ipList.removeAll(deleteIps)
            val newKey = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
            dnsIPServiceLogic.cache.memory().put(newKey, listOf(addressInfo))
            afterAction = {
                databaseHelper.updateAddressInfos(addressInfo)
            }
        }

        if (list.isNotEmpty()) {
            logger.d(TAG, "ip list cache hit :ip info $list")
            // 如果是域名，解析为 InetAddress
            if (list.isNotEmpty()) {
                var hit = false
                var i = 0
                val useful = ArrayList<IpInfo>()
                list.forEach {
                    if (isValidIP(it.ip)) {
                        useful.add(it)
                    }
                }
                // Literal addresses are tried first and hostname entries after them, reordered by
                // randomWeight.
                val tmpList = useful.toMutableList()
                val cNameItems = ArrayList<IpInfo>()
                list.forEach {
                    if (!isValidIP(it.ip)) {
                        cNameItems.add(it)
                    }
                }
                tmpList.addAll(cNameItems.toMutableList().randomWeight())
                for (item in tmpList) {
                    try {
                        when {
                            // An IPv4 literal is turned into bytes and paired with the host name,
                            // so no lookup is made; existing InetAddress values are kept.
                            isIpv4(item.ip) -> {
                                val inetAddress = InetAddress.getByAddress(item.host, textToByteV4(item.ip))
                                if (item.inetAddress == null) {
                                    item.inetAddress = inetAddress
                                }
                                if (item.inetAddressList == null) {
                                    item.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                                }
                                hit = false
                            }
                            isValidIpv6(item.ip) -> {
                                // For an IPv6 literal, getByName parses the text without a network
                                // query.
                                val inetAddress = InetAddress.getByName(item.ip)
                                if (item.inetAddress == null) {
                                    item.inetAddress = inetAddress
                                }
                                if (item.inetAddressList == null) {
                                    item.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                                }
                                hit = false
                            }
                            else -> {
                                // A hostname goes through a system DNS lookup that blocks; the
                                // first name that resolves sets hit and stops the loop, so later
                                // names stay unresolved unless an earlier call filled them.
                                val allByName = InetAddress.getAllByName(item.ip)?.toList()
                                if (allByName != null && allByName.isNotEmpty()) {
                                    item.inetAddress = allByName.first()
                                    item.inetAddressList = CopyOnWriteArrayList(allByName)
                                    hit = true
                                } else {
                                    hit = false
                                }
                            }
                        }
                    } catch (e: UnknownHostException) {
                        logger.e(TAG, "create inetAddress fail ${item.ip}")
                        hit = false
                    }
                    if (hit) break
                }

                run {
                    list.clear()
                    i = 0
                    while (i < tmpList.size) {
                        // Only entries that carry at least one InetAddress survive, whether they
                        // were filled now or by an earlier call.
                        if (tmpList[i].inetAddressList?.isNotEmpty() == true) {
                            list.add(tmpList[i])
                        }
                        ++i
                    }
                }
            }

            // An empty list is still returned with its status; the caller does not look up again
            // in this case.
            if (list.isEmpty()) {
                logger.d(TAG, "cname list can not be explained")
            }
            return Triple(releaseStatus, list, afterAction)
        } else {
            logger.d(TAG, "ip list cache not hit")
            // Nothing matched, so the caller must fetch synchronously.
            return Triple(RELEASE_SYNC_REFRESH, emptyList(), afterAction)
        }
    }

    /**
     * Returns the cached AddressInfo or a new empty one for the current carrier; a new one is not
     * stored here.
     */
    fun getOrCreateAddressInfo(host: String): AddressInfo {
        val carrier = deviceResource.deviceInfo.carrierName
        return getLocalAddressInfo(host) ?: AddressInfo(
                host, DnsType.TYPE_HTTP.value(), carrier.default()
        )
    }

    /**
     * Returns the unit set used and the resolved entries. If the set is cached, RELEASE_RELEASE
     * schedules an async refresh with a one-second delay and returns the stale list at once, while
     * RELEASE_SYNC_REFRESH refreshes on this thread and uses the second lookup whatever its
     * status.
     */
    fun combineLookup(dnsIndex: DnsIndex): Pair<String, List<IpInfo>> {
        val dnUnitSet = getDnUnitLocal(dnsIndex.host)
        val dnsResult: Pair<String, List<IpInfo>> = if (dnUnitSet != null) {
            logger.i(TAG, "dns unit cache hit $this for ${dnsIndex.host}, start lookup from cache")
            val (releaseStatus, ipInfoList, afterAction) = lookupIps(dnsIndex, dnUnitSet)
            val resultList = when (releaseStatus) {
                RELEASE_RELEASE -> {
                    logger.d(TAG, "ip list async refresh")
                    refreshDnUnitAndDnsList(dnsIndex.host, true, false, false, afterAction)
                    ipInfoList
                }
                RELEASE_SYNC_REFRESH -> {
                    logger.d(TAG, "ip list refresh now")
                    // If another refresh of the same key is already in flight, this returns at
                    // once without new data, so the second lookup may see the unchanged cache.
                    refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
                    val lookupResult = lookupIps(dnsIndex, dnUnitSet)
                    lookupResult.second
                }
                else -> {
                    ipInfoList
                }
            }
            Pair(dnUnitSet, resultList)
        } else {
            // With no cached set, a blocking refresh runs first, and the set is read again; if it
            // is still missing, "" is passed, which lookupIps treats as anonymous.
            refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
            logger.i(TAG, "pull dns unit and ip list sync")
            val resultUnitSet = getDnUnitLocal(dnsIndex.host) ?: ""
            val lookupResult = lookupIps(dnsIndex, resultUnitSet)
            Pair(resultUnitSet, lookupResult.second)
        }
        return dnsResult
    }

    /**
     * An entry is usable if it has not failed in the last 30 × 1000 × 60 = 1,800,000 ms, has
     * exactly this port and, ignoring case, this carrier. The set check then passes when the
     * requested set is null or empty or the cached one is blank, and otherwise compares them
     * ignoring case: "a" against "A" passes, "a" against "b" fails.
     */
    private fun isIpUsable(itIp: IpInfo, port: Int, dnUnitSet: String?, carrier: String?): Boolean {
        if (itIp.isFailedRecently(30 * 1000 * 60L)) {
            return false
        }

        val match = port == itIp.port && itIp.carrier.equals(carrier.default(), true)
        if (!match) {
            return false
        }

        val isEqualSet = when {
            dnUnitSet.isNullOrEmpty() -> {
                // set is empty, meaning anonymous, care only ip and port
                true
            }

            itIp.dnUnitSet.isNullOrBlank() -> {
                // if the cached dnUnitSet is empty, care only ip and port
                true
            }

            else -> {
                // compare the given dnUnitSet to the cached one
                itIp.dnUnitSet.default().equals(dnUnitSet, true)
            }
        }
        return isEqualSet
    }

    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        return dnUnitLogic.directSave(host, dnUnitSet, expiredTime, type, sync)
    }

    fun getDnUnitLocal(host: String): String? {
        return dnUnitLogic.getDnUnitLocal(host)
    }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        return dnsIPServiceLogic.getLocalAddressInfo(host)
    }

    /**
     * Resolves the host to its cached or new AddressInfo and delegates.
     */
    fun refreshDnUnitAndDnsList(
            host: String, sleep: Boolean, sync: Boolean, refreshSet: Boolean,
            beforeRefresh: () -> Unit = {}
    ): Boolean {
        return refreshDnUnitAndDnsList(getOrCreateAddressInfo(host), sleep, sync, refreshSet, beforeRefresh)
    }

    fun refreshForResult(host: String, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {
        return refreshForResult(getOrCreateAddressInfo(host), sleep, refreshSet)
    }

    /**
     * Returns true only when the refresh yields a non-null unit set and a non-empty ip list. In
     * sync mode beforeRefresh and the refresh run on the caller's thread; otherwise both run on
     * the io executor, and false is returned at once, whatever the outcome.
     */
    fun refreshDnUnitAndDnsList(
            addressInfo: AddressInfo, sleep: Boolean, sync: Boolean, refreshSet: Boolean,
            beforeRefresh: () -> Unit = {}
    ): Boolean {

        val action = {
            refreshForResult(addressInfo, sleep, refreshSet)?.let {
                it.first != null && (!it.second.isNullOrEmpty())
            } ?: false
        }
        if (sync) {
            beforeRefresh()
            return action()
        } else {
            // run beforeRefresh and then the refresh on the io executor
            deviceResource.ioExecutor.execute {
                beforeRefresh()
                action()
            }

            return false
        }
    }

    /**
     * Returns null when a refresh of the same key is already running, when there is no client, or
     * when the response gives no parse result; otherwise it returns the unit set, or null if that
     * set is blank, and the ip list.
     */
    fun refreshForResult(addressInfo: AddressInfo, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {

        val key = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
        if (!refreshingHosts.add(key)) {
            return null
        }
        // The finally block removes the key even when an exception is thrown; without it, this
        // host and carrier could never be refreshed again.
        try {

        // The carrier is read once before the request and applied to every entry parsed from the
        // response.
        val carrier = Ref.ObjectRef<String?>()
        carrier.element = deviceResource.deviceInfo.carrierName

        var result: Pair<String?, List<IpInfo>?>? = null
        // Only the async path in combineLookup passes true, so that delay never blocks a caller's
        // thread.
        if (sleep) {
            Thread.sleep(1_000)
        }

        val dn = addressInfo.host
        val path = ServerConstants.HttpDnsPath.GET_SET_AND_IP
        val request = DnsServerRequest<Pair<DomainUnitEntity?, List<IpInfo>?>>(path, true)
        // 只接受成功的响应
        request.check { it != null }
        val pair = request.parse { response ->
            val body = response?.body
            if (body.isNullOrBlank()) {
                reportDnUnitFail(dn, path, response?.message.default())
                return@parse null
            }
            reportDnUnitSuccess(dn, path, body)
            val lines = body.lines()
            val dnUnitEntity = parseDnUnit(addressInfo.host, lines.first().trim())
            val ipInfoList = lines.drop(1).mapNotNull { line ->
                parseIpInfo(dn, carrier.element.default(), line, dnUnitEntity.dnUnitSet)
            }
            Pair(dnUnitEntity, ipInfoList)
        }.let { request ->
            request.param("dn", dn.default())
            request.param("region", dnsEnv.region)
            request.param("adg", deviceResource.deviceInfo.adg())
            //增加集合但参数
            if (!dnUnitLogic.getDnUnitLocal(dn.default())
                            .isNullOrEmpty()
            ) {

                val unitSet = dnUnitLogic.getDnUnitLocal(dn.default()).toString()
                request.param("set", unitSet)
            } else {
                request.param("set", DomainUnitLogic.DISABLE_DN_UNITSET_VALUE)
            }
            request.param("refreshSet", refreshSet.toString())
            val aug = dnsConfig.aug()
            // aug is sent only when non-empty.
            if (aug.isNotEmpty()) {
                request.param("aug", aug)
            }
            dnsServiceClient?.call(request)
        }

        pair?.let {
            // The cached unit entry is always removed, then put back only for a non-blank set; a
            // blank set clears the stored set in the database, and a non-blank one updates it.
            it.first?.let { entity ->
                val unitAddressCache = dnUnitLogic.cache.memory()
                val cacheKey = dnUnitLogic.createCacheKey(addressInfo.host)
                unitAddressCache.remove(cacheKey)
                if (entity.dnUnitSet.isNotBlank())
                    unitAddressCache.put(cacheKey, listOf(entity))
                if (entity.dnUnitSet.isBlank()) {
                    databaseHelper.clearDnUnitSet(addressInfo.host, dnsConfig.aug())
                } else {
                    databaseHelper.updateDnUnitSet(entity)
                }
            }
            // A blank set is mapped to null, which refreshDnUnitAndDnsList counts as failure.
            val dnUnitSet = if (it.first?.dnUnitSet.isNullOrBlank()) null else it.first?.dnUnitSet
            val newIpList = it.second
            var ipList: List<IpInfo>? = newIpList
            // With an empty or null new list, caches and database stay untouched and that list is
            // returned as given.
            if (!newIpList.isNullOrEmpty()) {
                val failedIpList = arrayListOf<IpInfo>()
                val memoryCache = dnsIPServiceLogic.cache.memory()
                val currentCache = memoryCache.get(key).firstOrNull()
                // Cached entries that failed recently and whose ip appears in the new list take
                // the new expire and weight, and are kept next to the new entries so that their
                // failure record survives.
                currentCache?.ipList?.forEach { cachedIp ->
                    if (cachedIp.isFailedRecently()) {
                        newIpList.forEach { newIpInfo ->
                            if (newIpInfo.ip == cachedIp.ip) {
                                cachedIp.expire = newIpInfo.expire
                                cachedIp.weight = newIpInfo.weight
                                failedIpList.add(cachedIp)
                            }
                        }
                    }
                }
                val mIpList = newIpList.toMutableList()
                mIpList.addAll(failedIpList)
                // The address list is replaced, the late ip is cleared so lookupIps cannot return
                // a stale one, and the memory cache and database are updated; listeners receive
                // only the new ips, not the kept failed ones.
                addressInfo.ipList.clear()
                addressInfo.ipList.addAll(mIpList)
                addressInfo.latelyIp = null
                memoryCache.put(key, listOf(addressInfo))
                // 更新数据库
                databaseHelper.updateAddressInfos(addressInfo)
                logger.d(TAG, "notify ${addressInfo.host} ip list change to client for evict the connection ")
                GlobalDnsEventDispatcher.notifyIPListChange(addressInfo.host, newIpList.map { info -> info.ip })
                ipList = addressInfo.ipList
            }
            result = Pair(dnUnitSet, ipList)
        }
        return result
        } finally {
            refreshingHosts.remove(key)
        }
    }

    /**
     * Any first-line text, blank included, becomes the set, bound to the current aug and adg, with
     * 0L as its second argument.
     */
    internal fun parseDnUnit(host: String, dnUnitSet: String): DomainUnitEntity {
        logger.i(TAG, "requestDnUnitSetThread success. host:$host, dnUnitSet:$dnUnitSet")
        return DomainUnitEntity(dnUnitSet, 0L, host, dnsConfig.aug(), deviceResource.deviceInfo.adg())
    }

    internal fun parseIpInfo(host: String, carrier: String, line: String, dnUnitSet: String?): IpInfo? {
        if (line.isEmpty()) {
            logger.d(TAG, "parseIpInfo empty line.")
            return null
        }
        val fields = line.trim().split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (fields.isEmpty()) {
            return null
        }
        // a line with fewer than five fields carries only the ip
        if (fields.size < 5) {
            val ip = fields[0]
            if (ip.isEmpty()) {
                return null
            }
            return IpInfo(
                    host = host,
                    dnsType = DnsType.TYPE_HTTP.value(),
                    ttl = 3600L,
                    carrier = carrier,
                    ip = ip
            )
        }
        return try {
            val ip = fields[0]
            val ttl = fields[1].toLong()
            val weight = fields[2].toInt()
            val info = IpInfo(
                    host = host,
                    dnsType = DnsType.TYPE_HTTP.value(),
                    ttl = ttl,
                    carrier = carrier,
                    ip = ip,
                    weight = weight,
                    dnUnitSet = dnUnitSet
            )
            logger.d(TAG, "parseIpInfo--line:$line, info:$info")
            info
        } catch (e: Throwable) {
            logger.e(TAG, "parseIpInfo--Exception:", e)
            null
        }
    }

    /**
     * Success and failure reports carry the same region, adg and aug context and differ only in
     * the flag; with no statHelper nothing is sent.
     */
    internal fun reportDnUnitSuccess(dn: String, path: String, message: String?) {
        statHelper?.reportHttpDns(true, dn, path, dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), message)
    }

    internal fun reportDnUnitFail(dn: String, path: String, message: String?) {
        statHelper?.reportHttpDns(false, dn, path, dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), message)
    }
}

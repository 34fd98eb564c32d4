/*
 * Keeps the list of hosts that may use HTTP DNS: it loads the list from the database into a
 * process-wide cache and refreshes it from the DNS server. refreshWhiteList and requestDataLoader
 * both claim the same AtomicBoolean before calling the server, so their network pulls never
 * overlap. A caller that finds the lock held gets false or an empty list. A successful pull writes
 * the database and stamps the pull time in shared preferences. refreshWhiteList also replaces the
 * memory entry, notifies listeners and clears remembered IPs. That stamp drives the seven-day
 * expiry used by init and by the request loader.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.DatabaseCacheLoader
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.RequestDataLoader
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.dateWithFormat
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.oplus.aiunit.vision.CommonMathUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The logic about white domain.
 */
class DomainWhiteLogic(
    val dnsEnv: EnvironmentVariant,
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val dnsServiceClient: DnsServerClient?,
    val statHelper: HttpStatHelper?
    ) {

    /**
     * Set while a network pull is running; refreshWhiteList and requestDataLoader both claim it
     * with compareAndSet and clear it after the call.
     */
    private val mLock = AtomicBoolean(false)
    /**
     * Looked up once from the IApkInfo service on first use and sent as the TAP-APP header of the
     * white-list request.
     */
    private val packageName: String by lazy { HeyCenter.getService(IApkInfo::class.java)?.packageName().default() }

    fun refreshWhiteList(): Boolean {
        // Only the caller that flips the lock proceeds; a concurrent refresh returns false at once
        // instead of waiting.
        return if (mLock.compareAndSet(false, true)) {
            logger.d(TAG, "resend white list request.")

            // The result is true only for a non-empty server list; a null client, a null parse
            // result or an empty list all yield false.
            val result = dnsServiceClient?.call(whiteListRequest) ?.let {
                    logger.d(TAG, "refresh white list from net ,size is ${it.size},update time ${dateWithFormat()}")
                    if (it.isNotEmpty()) {
                        databaseHelper.updateWhiteDomainList(it)
                        updatePullTime()
                        // Replacing the memory entry lets later inDnList lookups see the new hosts
                        // without reading the database.
                        cache.memory().put(WHITE_DOMAIN_IN_CACHE_KEY, it)
                        GlobalDnsEventDispatcher.notifyWhiteListChange(it.map { domain -> domain.host })

                        // Drop the remembered IP of every cached address of the refreshed hosts
                        it.forEach { entity ->
                            val key = createCacheKey(entity.host, deviceResource.deviceInfo.carrierName)
                            // Keys come from createCacheKey, so only entries stored under the
                            // current carrier and aug value are cleared.
                            DnsIPServiceLogic.getCacheInstance(deviceResource.ioExecutor)
                                .memory()
                                .get(key)
                                .forEach { info ->
                                    info.latelyIp = null
                                }
                        }

                        true
                    } else {
                        false
                    }
            } ?: false

            mLock.set(false)
            result
        } else {
            false
        }
    }


    fun createCacheKey(host: String, carrierName: String?): String {
        // Joins host, carrier and aug; a blank aug is replaced by "-1", so host "a.com" with aug
        // "" uses "-1" as its third part.
        return CommonMathUtils.concat3(host, carrierName, dnsConfig.aug().ifBlank { "-1" })
    }


    fun init() {
        // When the stored list is empty or the last pull is seven or more days old, the request
        // loader is asked for data.
        if (whiteListDataLoader.get().isEmpty() || isWhiteDomainDataExpire()) {
            requestDataLoader.get()
        }
    }


    @Synchronized
    fun updatePullTime() {
        // This stamp is read by isWhiteDomainDataExpire, inDnList and setInnerWhiteList; 0 means
        // no pull was ever recorded.
        deviceResource.spConfig.edit().putLong(KEY_DN_LIST_PULL_TIME, timeMillis()).apply()
    }


    fun setInnerWhiteList(hosts: List<String>?) {
        hosts ?: return

        val whiteDomainList = databaseHelper.getWhiteDomainList()
        val lastUpdateTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0)

        // Built-in hosts are seeded only when nothing is stored and no pull was recorded, so
        // server data is never overwritten. The pull time is left at 0, so a later lookup still
        // starts a request.
        if (whiteDomainList.isEmpty() && lastUpdateTime == 0L) {
            logger.d(TAG, "setInnerWhiteList:$hosts")
            databaseHelper.updateWhiteDomainList(
                hosts.map {
                    DomainWhiteEntity(it)
                }
            )
        }
    }

    fun saveInWhiteList(host: String) {
        databaseHelper.addWhiteList(listOf(DomainWhiteEntity(host)))

        // The memory list is extended rather than reloaded; duplicates are not checked, so saving
        // a host twice adds it twice.
        val cacheInst = cache.memory()
        cacheInst.put(
            WHITE_DOMAIN_IN_CACHE_KEY,
            cacheInst.get(WHITE_DOMAIN_IN_CACHE_KEY).toMutableList().apply {
                add(DomainWhiteEntity(host))
            }
        )
    }

    fun inDnList(host: String): Boolean {
        val inCache = mutableListOf<String>()
        val lastUpdateTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0)
        whiteListDataLoader.get().forEach { domain ->
            inCache.add(domain.host)
        }
        return if (inCache.contains(host)) {
            logger.d(TAG, "host:$host hit cache ,last update time is $lastUpdateTime")
            // A hit on seeded data that was never pulled still answers true, but it also starts a
            // background pull.
            if (lastUpdateTime == 0L) {
                requestDataLoader.async()
            }
            true
        } else {
            // A miss starts a pull only when nothing was ever pulled or the list is empty;
            // otherwise the miss is returned as is.
            if (lastUpdateTime == 0L || inCache.isEmpty()) {
                logger.d(
                    TAG,
                    "host:$host not hit cache，local size is ${inCache.size}," +
                        "last update time is $lastUpdateTime and will send request "
                )
                requestDataLoader.async()
            } else {
                logger.d(TAG, "host:$host cache not hit ,last update time is $lastUpdateTime")
            }
            false
        }
    }

    /*
    * 是否强制使用本地dns
    * @param host 域名
    **/
    fun isForceLocalDns(host: String): Boolean {
        // Per-host flag in preferences, keyed "gslb_force_local_dns_" plus the host; it is false
        // when absent.
        return deviceResource.spConfig.getBoolean("gslb_force_local_dns_$host", false)
    }

    /**
     * White list over 7 days.
     */
    @Synchronized
    fun isWhiteDomainDataExpire(): Boolean {
        val lastPullTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0)

        // 7*24*60*60*1000 = 604,800,000 ms, which fits in an Int; a missing stamp (0) always
        // counts as expired.
        return (timeMillis() - lastPullTime) >= 7 * 24 * 60 * 60 * 1000
    }

    private val whiteListRequest: DnsServerRequest<List<DomainWhiteEntity>> by lazy {
        val extraHeader = mutableMapOf<String, String>()
        extraHeader["TAP-APP"] = packageName
        DnsServerRequest<List<DomainWhiteEntity>>(
            ServerConstants.HttpDnsPath.DN_LIST,
            true,
            extraHeader
        ).apply {
            // Rejects a null or empty parsed list.
            check { !it.isNullOrEmpty() }

            parse { response ->
                if (response?.success == true) {
                    // Every parse reports the request outcome with the server message, both on
                    // success and on failure.
                    statHelper?.reportHttpDns(true, path, "", dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response.msg)
                } else {
                    statHelper?.reportHttpDns(false, path, "", dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response?.msg)
                }
                // The body "a.com,,b.com" becomes the two entries a.com and b.com, because blank
                // pieces are dropped; a null body gives null.
                response?.bodyText?.split(",")?.filter {
                    it.isNotBlank()
                }?.map {
                    DomainWhiteEntity(it)
                }
            }
        }
    }

    private val mLogger: Lazy<Logger> = lazy { deviceResource.logger }

    private val logger by mLogger

    companion object {
        const val KEY_DN_LIST_PULL_TIME = "dn_list_pull_time"

        const val WHITE_DOMAIN_IN_CACHE_KEY = "white_domain_cache_key"
        const val TAG = "WhiteDnsLogic"

        @Volatile
        private var cacheInstance: HeyUnionCache<DomainWhiteEntity>? = null

        /**
         * Double-checked creation: the executor passed by the first caller is the one the shared
         * cache keeps.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<DomainWhiteEntity> {
            if (cacheInstance == null) {
                synchronized(DomainWhiteLogic::class.java) {
                    if (cacheInstance == null) {
                        cacheInstance = HeyUnionCache.instance(executor)
                    }
                }
            }
            return cacheInstance!!
        }
    }


    /**
     * Shared by every DomainWhiteLogic in the process through the companion instance.
     */
    val cache: HeyUnionCache<DomainWhiteEntity> by lazy { getCacheInstance(deviceResource.ioExecutor) }


    /**
     * Reads the list from the database and stores it in memory under the same key that
     * refreshWhiteList writes.
     */
    private val whiteListDataLoader: DatabaseCacheLoader<DomainWhiteEntity> by lazy {
        cache.database {
            databaseHelper.getWhiteDomainList()
        }.saveInMem(
            WHITE_DOMAIN_IN_CACHE_KEY
        )
    }


    private val requestDataLoader: RequestDataLoader<DomainWhiteEntity> by lazy {
        cache.http {
            // Unlike refreshWhiteList, this path notifies no listeners and clears no IP caches;
            // the memory copy is left to saveInMem.
            if (mLock.compareAndSet(false, true)) {
                logger.v(TAG, "send white list request.")
                val whiteDomainList = dnsServiceClient?.call(whiteListRequest) ?. let {
                    if (it.isNotEmpty()) {
                        databaseHelper.updateWhiteDomainList(it)
                        updatePullTime()
                        logger.d(TAG, "get white list from net ,size is ${it.size},update time ${dateWithFormat()}")
                    }
                    it
                } ?: emptyList()
                mLock.set(false)
                whiteDomainList
            } else {
                logger.v(TAG, "has already request white ..")
                emptyList()
            }
        }.expireIf {
            // The loader treats its data as stale on the same seven-day rule as init.
            isWhiteDomainDataExpire()
        }.saveInMem(
            WHITE_DOMAIN_IN_CACHE_KEY
        )
    }
}

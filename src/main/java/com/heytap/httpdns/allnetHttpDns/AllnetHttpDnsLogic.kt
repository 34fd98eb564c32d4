/*
 * Resolves host names for the CN region through a single shared instance that keeps one
 * AllnetDnsSub worker per host, then turns the returned IpInfo entries into usable InetAddress
 * objects. init must run first: it builds the instance once, under a lock, from a database DAO,
 * device resources and an app config. Until then getDnsList returns null, maxRetry returns 0 and
 * result reports are dropped. Connection results go to DnsStatReporter on the io executor. The
 * companion fields region, callback and globalEnabled are shared process-wide state, and region is
 * assigned inside init.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.default_
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.textToByteV4
import com.heytap.httpdns.ConnectResult
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.oplus.aiunit.vision.DnsStatReporter
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

class AllnetHttpDnsLogic(
    val envVariant: EnvironmentVariant,
    val httpDnsDao: HttpDnsDao,
    val deviceResource: DeviceResource,
    val allnetDnsConfig: AllnetDnsConfig
) {
    companion object {
        private const val TAG = "AllnetHttpDnsLogic"
        /**
         * Stays null until a constructor call inside init succeeds, and every static entry point
         * checks it before doing work.
         */
        private var instance: AllnetHttpDnsLogic? = null
        /**
         * Holds the raw string from the first init call. The setters compare it case-sensitively
         * with "CN", so passing "cn" leaves both setters inert.
         */
        private var region: String = ""
        @JvmField var callback: AllnetHttpDnsCallback? = null
        /**
         * Starts true and changes only through setGlobalEnabled, which works only when region is
         * exactly "CN".
         */
        private var globalEnabled: Boolean = true
        @JvmStatic
        fun getDnsList(host: String, url: String, onlyCache: Boolean): List<IpInfo>? {
            val loggerLocal = instance ?: return null
            var ips: List<IpInfo>? = null
            if (loggerLocal.regionCN) {
                if (host.isEmpty()) {
                    loggerLocal.logger.v(TAG, "ignore empty host. url:" + url)
                } else if (!globalEnabled) {
                    loggerLocal.logger.d(TAG, "allnet global disabled. ignore host:" + host)
                } else if (host.isValidIP()) {
                    loggerLocal.logger.v(TAG, "ignore ip. host(${host})")
                } else {
                    ips = if (!globalEnabled) {
                        null
                    } else {
                        val sub: AllnetDnsSub
                        val existing = loggerLocal.subsByHost[host]
                        if (existing != null) {
                            sub = existing
                            loggerLocal.logger.d(TAG, "get exist sub(${host})")
                        } else {
                            sub = AllnetDnsSub(
                                host,
                                loggerLocal.envVariant,
                                loggerLocal.deviceResource,
                                loggerLocal.httpDnsDao
                            )
                            loggerLocal.subsByHost[host] = sub
                            loggerLocal.logger.d(TAG, "create sub(${host})")
                        }
                        // Passes onlyCache and the configured app credentials through to the sub,
                        // which produces the address list.
                        val list = sub.getDnsListLocked(
                            url,
                            onlyCache,
                            loggerLocal.allnetDnsConfig.appId,
                            loggerLocal.allnetDnsConfig.appSecret
                        )
                        // A sub that no longer reports itself as working is released and dropped
                        // from the map, so the next lookup for this host builds a fresh one. A
                        // working sub is kept for reuse.
                        if (!sub.isWorking()) {
                            sub.release()
                            loggerLocal.subsByHost.remove(host)
                            loggerLocal.logger.d(TAG, "sub (${host}) cache release")
                        } else {
                            loggerLocal.logger.d(TAG, "sub(${host}) still in the cache")
                        }
                        list
                    }
                    if (ips != null) {
                        for (ipInfo in ips) {
                            try {
                                // For IPv4, getByAddress takes the raw bytes and attaches the host
                                // name without any DNS query. For IPv6, getByName receives a
                                // literal address, which it only parses.
                                if (ipInfo.ip.isIpv4()) {
                                    val inetAddressFromIp =
                                        InetAddress.getByAddress(
                                            ipInfo.host,
                                            textToByteV4(ipInfo.ip)
                                        )
                                    ipInfo.inetAddress = inetAddressFromIp
                                    // The list holds just this one address, mirroring inetAddress.
                                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddressFromIp))
                                } else if (ipInfo.ip.isValidIpv6()) {
                                    val inetAddressFromIp = InetAddress.getByName(ipInfo.ip)
                                    ipInfo.inetAddress = inetAddressFromIp
                                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddressFromIp))
                                }
                            } catch (e: UnknownHostException) {
                                loggerLocal.logger.e(
                                    TAG,
                                    "create inetAddress fail ${ipInfo.ip}"
                                )
                            }
                        }
                        if (ips.size > 0) {
                            loggerLocal.logger.i(TAG, "lookup ext dns ${ips}")
                        }
                    }
                }
            }
            return ips
        }

        @JvmStatic
        fun init(
            context: Context?,
            region: String,
            appId: String,
            appSecret: String,
            ioExecutor: ExecutorService
        ): AllnetHttpDnsLogic? {
            // A null context returns null even when an instance already exists.
            if (null == context) {
                return null
            }
            // Double-checked locking: the outer test avoids taking the lock once the instance is
            // built, and the inner test stops two racing threads from building two instances.
            if (instance == null) {
                synchronized(AllnetHttpDnsLogic::class.java) {
                    if (instance == null) {
                        // Assigned before construction. If the constructor then throws for an
                        // empty appId or appSecret, region stays set while instance stays null.
                        Companion.region = region
                        // The environment gets an upper-cased copy of region, using the default
                        // locale.
                        val envVariant = EnvironmentVariant(ApiEnv.RELEASE, region.uppercase(Locale.getDefault()))
                        // The appId "test" selects verbose logging, and any other value selects
                        // warnings only.
                        val logLevel =
                            when (appId) {
                                "test" -> LogLevel.LEVEL_VERBOSE
                                else -> LogLevel.LEVEL_WARNING
                            }
                        val logger =
                            Logger(logLevel)
                        val httpDnsDao = HttpDnsDao.getDataBase(context)
                        val deviceInfo: DeviceInfo =
                            DeviceInfo(context, logger)
                        val sharedPreferences: SharedPreferences =
                            context.getSharedPreferences("allnetHttpDnsInstance", Context.MODE_PRIVATE)
                        val deviceResource: DeviceResource =
                            DeviceResource(
                                context,
                                logger,
                                sharedPreferences,
                                deviceInfo,
                                ioExecutor
                            )
                        val allnetDnsConfig =
                            AllnetDnsConfig(
                                true,
                                region,
                                appId,
                                appSecret
                            )
                        instance =
                            AllnetHttpDnsLogic(
                                envVariant,
                                httpDnsDao,
                                deviceResource,
                                allnetDnsConfig
                            )
                    }
                }
            }
            // Later calls return the first instance and ignore their own arguments.
            return instance
        }

        @JvmStatic
        fun maxRetry(): Int {
            // Returns 1 only when an instance exists, its region is CN and lookups are enabled.
            // Otherwise it returns 0. The return statements inside let exit maxRetry itself.
            return instance?.let {
                if (!it.regionCN) {
                    return 0
                }
                if (globalEnabled) {
                    return 1
                }
                return 0
            } ?: 0
        }

        @JvmStatic
        fun reportAllnetDnsResult(
            privateCallback: AllnetHttpDnsCallback?,
            url: String,
            ip: String,
            result: ConnectResult
        ) {
            val loggerLocal = instance
            if (null == loggerLocal) {
                return
            }
            if (!loggerLocal.regionCN) {
                return
            }
            if (url.isEmpty()) {
                return
            }
            // Runs the report on the io executor rather than the caller's thread. Reports are
            // dropped silently when there is no instance, the region is not CN or the url is
            // empty.
            loggerLocal.ioExecutor.execute(
                DnsStatReporter(
                    loggerLocal,
                    privateCallback,
                    url,
                    ip,
                    result
                )
            )
        }

        @JvmStatic
        fun setGlobalCallback(callback: AllnetHttpDnsCallback) {
            // This compares against the raw region string, not the upper-cased one held in the
            // environment.
            if ("CN" != region) {
                return
            }
            this.callback = callback
        }

        @JvmStatic
        fun setGlobalEnabled(enabled: Boolean) {
            if ("CN" != region) {
                return
            }
            this.globalEnabled = enabled
        }
    }

    /**
     * Each lazy property reads from deviceResource on first use, after the init block has run.
     */
    val mAppContext by lazy { deviceResource.context.applicationContext }
    private val logger by lazy { deviceResource.logger }
    private val ioExecutor by lazy { deviceResource.ioExecutor }
    /**
     * Holds one sub per host and is shared by concurrent getDnsList calls.
     */
    private val subsByHost: ConcurrentHashMap<String, AllnetDnsSub> = ConcurrentHashMap()
    private val regionCN: Boolean

    init {
        // Both credentials must be non-empty. A failure here throws out of init's synchronized
        // block and leaves instance null.
        if (allnetDnsConfig.appId.isEmpty()) {
            throw java.lang.IllegalArgumentException("appId cannot be null")
        }
        if (allnetDnsConfig.appSecret.isEmpty()) {
            throw java.lang.IllegalArgumentException("appSecret cannot be null")
        }
        // The secret is masked so it never reaches the log.
        logger.d(TAG, "init. appId:" + allnetDnsConfig.appId + ", appSecret:***")
        // Computed once at construction, so the instance's CN status never changes afterwards.
        regionCN = envVariant.isRegionCN()
    }
}

/*
 * Finds the stored HTTP-type address info for a host and caches it under a key made from host,
 * carrier and the config's aug value. getLocalAddressInfo builds that key, gives the cache a
 * loader that queries HttpDnsDao, saves the result in memory under the key and returns the first
 * entry or null. One cache instance, created lazily in the companion, is shared by every instance.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.oplus.aiunit.vision.CommonMathUtils
import java.util.concurrent.ExecutorService

class DnsIPServiceLogic(
        val dnsConfig: HttpDnsConfig,
        val deviceResource: DeviceResource,
        val database: HttpDnsDao
) {
    val cache: HeyUnionCache<AddressInfo> by lazy {
        getCacheInstance(deviceResource.ioExecutor)
    }
    private val deviceInfo by lazy {
        deviceResource.deviceInfo
    }

    fun createCacheKey(host: String, carrier: String?): String {

        val mAug = dnsConfig.aug()
        // A blank aug value goes into the key as "-1".
        return CommonMathUtils.concat3(
                host,
                carrier,
                if (mAug.isBlank()) "-1" else mAug
        )
    }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        val carrierName = deviceInfo.getCarrierName()
        val cacheKey = createCacheKey(host, carrierName)
        return cache.database {
            val pojo = database.queryAddressInfoList(host, DnsType.TYPE_HTTP, carrierName.default())
            // When no row matches, the loader yields an empty list, so firstOrNull returns null.
            if (pojo == null) listOf() else listOf(pojo)
        }.saveInMem(cacheKey)
                .get().firstOrNull()
    }

    companion object {
        @Volatile
        private var SINGLETON: HeyUnionCache<AddressInfo>? = null

        /**
         * Double-checked locking on the volatile field means only the first caller's executor is
         * used and later ones are ignored.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<AddressInfo> {
            if (SINGLETON == null) {
                synchronized(DnsIPServiceLogic::class.java) {
                    if (SINGLETON == null) {
                        SINGLETON = HeyUnionCache.instance(executor)
                    }
                }
            }
            return SINGLETON!!
        }
    }
}

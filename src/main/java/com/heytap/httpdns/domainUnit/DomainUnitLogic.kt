/*
 * Keeps each host's domain unit set in a process-wide two-level cache backed by the HTTP DNS
 * database. The cache key joins the host with the current aug value. Writes put a one-entry list
 * in memory and update the database. Reads load database rows through the cache, keep only rows
 * whose aug and adg match the current values, store them in memory under the key, and return the
 * first row's set. All instances share one cache, created lazily on the device resource's IO
 * executor.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService

class DomainUnitLogic(
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val statHelper: HttpStatHelper?
) {

    companion object {

        private val LOG_TAG = "DnUnitLogic"
        private val DEFAULT_AUG = "-1"

        val DISABLE_DN_UNITSET_VALUE = "special-null-set"

        @Volatile
        private var sharedCache: HeyUnionCache<DomainUnitEntity>? = null

        /**
         * Double-checked locking on a volatile field means only one cache is ever created. Only
         * the first caller's executor is used; later callers get the existing cache whatever
         * executor they pass.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<DomainUnitEntity> {
            if (sharedCache == null) {
                synchronized(DomainUnitLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache = HeyUnionCache.instance(executor)
                    }
                }
            }
            return sharedCache!!
        }
    }

    private val loggerLazy: Lazy<Logger> = lazy { deviceResource.logger }

    private val cacheLazy = lazy { getCacheInstance(deviceResource.ioExecutor) }

    val cache: HeyUnionCache<DomainUnitEntity> get() = cacheLazy.value

    /**
     * A blank aug falls back to "-1". Host "a.com" with blank aug gives "a.com#-1"; with aug "x"
     * it gives "a.com#x".
     */
    fun createCacheKey(host: String): String {
        val aug = dnsConfig.aug()
        return "$host#${aug.ifBlank { DEFAULT_AUG }}"
    }


    /**
     * Empty host or set returns false and stores nothing. expiredTime, type and sync are only
     * logged. The memory entry under the key is replaced by a single-element list.
     */
    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        if (host.isEmpty() || dnUnitSet.isEmpty()) return false
        loggerLazy.value.i(LOG_TAG, "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type" + " , sync:$sync")
        val entity = DomainUnitEntity(dnUnitSet, 0, host)
        val key = createCacheKey(host)
        entity.aug = dnsConfig.aug()
        entity.adg = deviceResource.deviceInfo.adg()
        cache.memory().put(key, listOf(entity))
        databaseHelper.updateDnUnitSet(
            entity
        )
        return true
    }

    /**
     * 获取单元化配置
     */
    fun getDnUnitLocal(host: String): String? {
        val key = createCacheKey(host)
        val result = cache
            .database {
                val aug = dnsConfig.aug()
                databaseHelper.getDnUnitSet(host).filter { entity -> aug == entity.aug }
                    .filter { entity ->
                        entity.adg == deviceResource.deviceInfo.adg()
                    }
            }.saveInMem(key).get()
        // Returns null when no stored row matches the current aug and adg.
        return result.firstOrNull()?.dnUnitSet
    }
}

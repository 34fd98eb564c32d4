/*
 * Holds the strategy name for each host and a failure weight for each IP address for the IP
 * switcher. setCloudConfigCtrl loads host strategies once from the cloud-config HostService into
 * domainMap, on the io scheduler. getStrategyByHost reads that map and falls back to "default".
 * refreshStrategy asks the cloud config to check for updates only once the map has entries; an
 * earlier call sets syncStrategy instead, so the refresh runs after the load fills the map.
 * Weights are keyed by the address together with the carrier name.
 */
package com.heytap.ipswitcher.config

import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default
import com.heytap.ipswitcher.IPSwitcher
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

/**
 * IP 配置管理
 */
internal class HostConfigManager(
    val heyCenter: HeyCenter,
    val cloudConfigCtrl: CloudConfigCtrl
) : IPSwitcher.IConfig {

    private val logTag = "HostConfigManager"

    //是否正在执行初始化
    @Volatile
    private var configLoaded: Boolean = false

    /**
     * Maps each host to its strategy name. It is written only by the load in setCloudConfigCtrl.
     */
    private var domainMap = ConcurrentHashMap<String, String>()

    //待同步策略 标志位 当存在多次调用 且domain为空时 记录是否需要同步
    private var syncStrategy = false

    //每个 ip address 的权重
    private val ipWeights: MutableMap<Pair<String, String>, Float> = ConcurrentHashMap()

    private val loggerLazy = lazy { heyCenter.logger }

    private val hostServiceLazy = lazy { cloudConfigCtrl.create(HostService::class.java) }

    /**
     * The same address on a different carrier gets its own, separate weight entry.
     */
    private fun createIpKey(ip: String): Pair<String, String> {
        val carrierName = heyCenter.getComponent(IDevice::class.java)?.carrierName.default()
        return Pair(ip, carrierName)
    }

    override fun getStrategyByHost(host: String, forceRefresh: Boolean): String {
        if (host.isBlank()) {
            return "default"
        }
        if (forceRefresh) {
            refreshStrategy()
        }
        return domainMap[host] ?: "default"
    }

    override fun ipWeight(ip: String): Int {
        val pair = createIpKey(ip)
        return if (!ipWeights.containsKey(pair)) {
            0
        } else {
            ipWeights[pair]?.toInt() ?: 0
        }
    }

    /**
     * Each failure lowers the weight by 0.3, so a new address goes 0, -0.3, -0.6, -0.9, -1.2.
     * ipWeight truncates toward zero, so it reports 0 for the first three failures and -1 from the
     * fourth on. The lock makes the read, subtract and write one step.
     */
    override fun markIpFailed(ip: String) {
        val pair = createIpKey(ip)
        synchronized(ipWeights) {
            val initWeight = if (!ipWeights.containsKey(pair)) {
                0F
            } else {
                ipWeights[pair] ?: 0F
            }
            ipWeights[pair] = (initWeight - 0.3F)
        }
    }

    fun clearStrategies() {
    }

    fun onProductVersionUpdated(version: Int) {
        cloudConfigCtrl.notifyProductUpdated(version)
    }

    fun productVersion(): Pair<String, Int> {
        return cloudConfigCtrl.productVersion()
    }

    override fun refreshStrategy(): Boolean {
        if (domainMap.isEmpty()) {
            syncStrategy = true
            return false
        }
        getLogger().d(logTag, "sync local hosts ip strategy..")
        syncStrategy = false
        cloudConfigCtrl.checkUpdate()
        return true
    }

    /**
     * 从数据库加载 host 策略配置，仅执行一次
     */
    fun setCloudConfigCtrl() {
        // This is a double-checked flag. When callers race, only the first one passes the check,
        // and it then starts the load outside the lock.
        if (configLoaded) {
            return
        }
        synchronized(this) {
            if (configLoaded) {
                return
            }
            configLoaded = true
        }
        getLogger().d(logTag, "load ip strategy configs from db..")

        hostServiceLazy.value.getAllHostStrategyConfig()
            .observeOn(Scheduler.io())
            .subscribe {
                if (it.isNotEmpty()) {
                    it.forEach { entity ->
                        domainMap[entity.host] = entity.strategy
                    }
                    getLogger().i(
                        logTag,
                        StringBuilder("list of strategy is ").append(domainMap).toString()
                    )
                    if (syncStrategy) {
                        refreshStrategy()
                    }
                }
            }
    }

    private fun getLogger(): Logger {
        return loggerLazy.value
    }
}

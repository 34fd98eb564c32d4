package com.heytap.ipswitcher

import com.heytap.common.Event
import com.heytap.common.iinterface.ICall
import com.heytap.common.iinterface.INetworkEvent
import com.heytap.ipswitcher.config.HostConfigCache
import com.heytap.ipswitcher.config.HostConfigManager
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.net.InetSocketAddress

class IPSwitcherImpl : IPSwitcher, INetworkEvent {

    /**
     * Written in attach and read from lookup and event callbacks, so volatile makes the new value
     * visible to those threads.
     */
    @Volatile
    var statHandler: StatHandler? = null

    @Volatile
    var config: IPSwitcher.IConfig? = null

    /**
     * Add interceptor of strategy
     */
    override fun addInterceptor(heytapCenter: HeyCenter) {
        heytapCenter.addLookupInterceptors(
            StrategyInterceptor(this, heytapCenter.logger)
        )
    }

    /**
     * the config helper which fetch config from cloud etc.
     */
    override fun attach(cloudConfigCtrl: CloudConfigCtrl, heytapCenter: HeyCenter, productId: String) {
        // listen event of OkhttpDnsLookUp in order to refresh the failing IP information
        heytapCenter.registerEvent(this)

        // setCloudConfigCtrl runs inside apply, before the config is stored in the field.
        config = HostConfigCache.get(productId, heytapCenter, cloudConfigCtrl).apply {
            setCloudConfigCtrl()
        }
        heytapCenter.getComponent(StatisticCallback::class.java).let {
            statHandler = StatHandler(
                heytapCenter.context,
                HttpStatHelper.APP_CODE,
                it,
                heytapCenter.logger
            )
        }
    }

    /**
     * DNS strategy of the specific host
     */
    override fun dnsStrategy(hostName: String): String {
        // Before attach this gives "default". StrategyInterceptor treats only an empty strategy as
        // unknown.
        return config?.getStrategyByHost(hostName, false) ?: "default"
    }

    /**
     * product version of the host config, if the config is a HostConfigManager
     */
    override fun getStrategyVersion(): Pair<String, Int>? {
        return (config as? HostConfigManager)?.productVersion()
    }

    /**
     * The weight of IP
     */
    fun ipWeight(address: String) = address.takeIf { it.isNotEmpty() }?.let {
        // An empty address, or no config yet, gives weight 0.
        config?.ipWeight(it) ?: 0
    } ?: 0

    /**
     * when the version of product updated, set the new version into helper and update
     */
    override fun notifyStrategyVersionUpdated(version: Int) {
        (config as? HostConfigManager)?.onProductVersionUpdated(version)
    }

    override fun onEvent(event: Event, call: ICall, vararg obj: Any) {
        when (event) {
            // Connection failed, mark this IP an invalid status immediately
            Event.CONNECTION_FAILED -> if (obj.isNotEmpty() && obj[0] is InetSocketAddress) {
                (obj[0] as InetSocketAddress).let {
                    // An unresolved address gives an empty ip, which is still passed to
                    // markIpFailed and reported.
                    val ip = it.address?.hostAddress ?: ""
                    config?.markIpFailed(ip)
                    statHandler?.onEvent(
                        "10002",
                        "host" to (it.address?.hostName ?: ""),
                        "address" to ip
                    )
                }
            }
            else -> {
                // nothing to do
            }
        }
    }

    override fun refreshAllDns(): Boolean {
        // False before attach.
        return config?.refreshStrategy() ?: false
    }

    override fun refreshDns(domain: String): Boolean {
        // True whenever config is set, because getStrategyByHost returns a non-null String. False
        // only before attach.
        return config?.getStrategyByHost(domain, true) != null
    }

    override fun statHelper(): StatHandler? = statHandler

    /**
     * The given config is currently not applied
     */
    fun setIpConfig(config: IPSwitcher.IConfig) {
    }
}

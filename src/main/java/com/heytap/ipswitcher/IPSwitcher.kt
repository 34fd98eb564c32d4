package com.heytap.ipswitcher

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * description: IP selection and switch strategy
 */
interface IPSwitcher {

    companion object {

        /**
         * Returns a new IPSwitcherImpl on every call. Until attach has run on it, dnsStrategy
         * answers "default" for every host.
         */
        fun create(): IPSwitcher {
            return IPSwitcherImpl()
        }
    }

    /**
     * Attach to HeyTap center, get config helper and parse the config
     */
    fun attach(cloudConfigCtrl: CloudConfigCtrl, heytapCenter: HeyCenter, productId: String = "")

    /**
     * notify the module that the version of product updated
     */
    fun notifyStrategyVersionUpdated(version: Int)

    /**
     * query total product version of IP config
     */
    fun getStrategyVersion(): Pair<String, Int>?

    /**
     * Add interceptor of strategy
     */
    fun addInterceptor(heytapCenter: HeyCenter)

    /**
     * Query IP selection strategy for the specified host
     */
    fun dnsStrategy(hostName: String): String

    /**
     * Refresh IP switcher strategy of all hosts
     */
    fun refreshAllDns(): Boolean

    /**
     * Refresh IP switcher strategy of the specified host
     */
    fun refreshDns(domain: String): Boolean

    /**
     * Null until attach has run, so callers must handle a missing handler.
     */
    fun statHelper(): StatHandler?

    interface IConfig {

        /**
         * Query IP selection strategy for the specified host
         */
        fun getStrategyByHost(host: String, forceRefresh: Boolean): String

        /**
         * Refresh IP switcher strategy of all hosts
         */
        fun refreshStrategy(): Boolean

        /**
         * Mark the IP to an invalid status if cannot be connected
         */
        fun markIpFailed(ip: String)

        /**
         * The weight of IP
         */
        fun ipWeight(ip: String): Int
    }


}

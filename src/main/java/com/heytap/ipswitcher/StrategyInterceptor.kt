/*
 * Post-processes a DNS lookup after the rest of the chain has resolved it, using the host's IP
 * strategy from IPSwitcherImpl. Addresses are shuffled by weighted random using per-address
 * weights, then filtered by the strategy. The response is rebuilt with a status code, the strategy
 * object and the filtered list. Code 100 means success; 120 marks an empty strategy name, no
 * upstream IPs, or no address the strategy accepts.
 */
package com.heytap.ipswitcher

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.util.randomWeight
import com.heytap.ipswitcher.strategy.IPStrategy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

class StrategyInterceptor(
    val ipSwitcherCenter: IPSwitcherImpl,
    val logger: Logger? = null
) :
    ICommonInterceptor {

    private val tag = "StrategyInterceptor"
    private val failCode = 120

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()
        // lookup the next
        val response = chain.proceed(request)
        // 1 get strategy of the IP switching list
        val strategy = ipSwitcherCenter.dnsStrategy(request.dnsIndex.host)
        // An empty strategy name is reported as strategy_unknown and sets 120, but processing
        // still goes on with whatever strategy the factory creates for it.
        var code = if (strategy.isEmpty()) {
            // unknown strategy, report it
            ipSwitcherCenter.statHelper()
                ?.onEvent("strategy_unknown", "host" to request.dnsIndex.host, "strategy" to strategy)
            failCode
        } else {
            100
        }

        val strategyImpl = IPStrategy.Factory.createStrategy(strategy)
        logger?.d(tag, "the strategy of host ${request.dnsIndex.host} is $strategy ${if (code == failCode) ",strategy miss match" else " "}")

        // 2. 加权随机排序
        val ipList = response.ipInfoList()
        if (ipList.isNullOrEmpty()) {
            code = failCode
            logger?.d(tag, "unavailable host:${request.dnsIndex.host}, cannot get any ip address")
        } else {
            logger?.d(tag, "before random weight: $ipList")
            // Each weight comes from ipSwitcherCenter.ipWeight, which gives 0 for an empty address
            // or when no config is attached.
            randomWeight(ipList) {
                ipSwitcherCenter.ipWeight(it)
            }
            logger?.d(tag, "after random weight: $ipList")
        }

        // 3. 过滤掉策略不支持的ip
        // 如果策略不支持的直接过滤掉
        val ipInfoList: MutableList<IpInfo> = ipList.mapNotNull {
            val addressList = it.inetAddressList
            if (addressList == null) {
                null
            } else {
                // Entries whose address list is null or fully rejected are dropped. Survivors
                // become new IpInfo copies holding only the accepted addresses, with the first
                // accepted one as inetAddress.
                val legalAddressList = strategyImpl.filterAddressList(addressList)
                when {
                    legalAddressList.isNullOrEmpty() -> {
                        null
                    }
                    else -> IpInfo(
                        it.host,
                        it.dnsType,
                        it.ttl,
                        it.carrier,
                        it.ip,
                        it.port,
                        it.weight,
                        it.dnUnitSet,
                        it.failCount,
                        it.failTime,
                        it.failMsg,
                        it.expire
                    ).apply {
                        inetAddressList = CopyOnWriteArrayList(legalAddressList)
                        inetAddress = legalAddressList.first()
                    }
                }
            }
        }.toMutableList()
        // This also covers the case where every entry was filtered out; it is additionally
        // reported as strategy_missed.
        if (ipInfoList.isEmpty()) {
            code = failCode
            logger?.d(tag, "unavailable host:${request.dnsIndex.host}, cannot get any ip address")
            ipSwitcherCenter.statHelper()
                ?.onEvent("strategy_missed", "host" to request.dnsIndex.host, "strategy" to strategy)
        }

        // The code is still 120 if any failure path was taken, otherwise 100, and the strategy
        // instance travels with the result.
        return response.newBuilder()
            .code(code)
            .obj(strategyImpl)
            .ipList(ipInfoList).buildIpResult()
    }
}

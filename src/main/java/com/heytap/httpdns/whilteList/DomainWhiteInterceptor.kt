/*
 * Sits in a DNS interceptor chain and marks each request by host. If DomainWhiteLogic forces local
 * DNS for the host, FORCE_LOCAL is set and the list lookup is skipped. Otherwise the inDnList
 * result is stored under HOST_IN_WHITE_LIST, and a miss is logged. Every path ends in
 * chain.proceed, so this step only marks requests and never blocks them.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.env.DnsRequestConstant

class DomainWhiteInterceptor(private val whiteDnsLogic: DomainWhiteLogic, private val logger: Logger? = null) : IDnsInterceptor {
    companion object {
        const val TAG = "DomainWhiteInterceptor"
    }

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()

        val host = request.dnsIndex.host


        val forceLocalDns = whiteDnsLogic.isForceLocalDns(host)
        if (forceLocalDns) {
            request.putBoolean(DnsRequestConstant.FORCE_LOCAL, forceLocalDns)
            logger?.d(TAG, "force local dns :$host")
            // Returning here leaves HOST_IN_WHITE_LIST unset for force-local hosts.
            return chain.proceed(request)
        }

        val hostInWhiteList = whiteDnsLogic.inDnList(host).also {
            request.putBoolean(DnsRequestConstant.HOST_IN_WHITE_LIST, it)
        }

        if (!hostInWhiteList) {
            logger?.d(TAG, ":"+host+" not in white list")
        }
        return chain.proceed(request)
    }
}

/*
 * Picks the IP list for a DNS request before the rest of the interceptor chain runs. A FORCE_LOCAL
 * request skips every lookup and goes straight to chain.proceed. A host flagged HOST_IN_WHITE_LIST
 * is resolved by dnsCombineLogic.combineLookup. Any other host uses AllnetHttpDnsLogic only when
 * allNetHttpDnsEnable is true, and otherwise gets an empty list. A null or empty list also falls
 * through to chain.proceed, while a non-empty one ends the chain with a response built from it.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.env.DnsRequestConstant
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException

class DnsCombineInterceptor(
    private val dnsCombineLogic: DnsCombineLogic,
    private val logger: Logger? = null,
    private val allNetHttpDnsEnable: Boolean
) : IDnsInterceptor {
    companion object {
        const val TAG = "DnsCombineInterceptor"
    }

    @Throws(UnknownHostException::class)
    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()
        if (request.getBoolean(DnsRequestConstant.FORCE_LOCAL, false)) {
            logger?.i(TAG, "domain force local dns")
            return chain.proceed(request)
        }
        val ipList: List<IpInfo>?
        if (request.getBoolean(DnsRequestConstant.HOST_IN_WHITE_LIST, false)) {
            logger?.i(TAG, "enter domain unit and ipList")
            // The unit set is written onto the request whenever it is non-null, so later
            // interceptors see DOMAIN_UNIT_SET even if the IP list then turns out empty.
            val (domainUnitSet, httpDnsIpInfoList) = dnsCombineLogic.combineLookup(request.dnsIndex)
            ipList = httpDnsIpInfoList
            domainUnitSet?.let {
                request.putString(DnsRequestConstant.DOMAIN_UNIT_SET, it)
            }
        } else {
            ipList = if (allNetHttpDnsEnable) {
                logger?.i(TAG, "dns unit ignore,for not in white list")
                // The last flag is true unless the request is an HTTP retry.
                AllnetHttpDnsLogic.getDnsList(
                    request.dnsIndex.host,
                    request.url,
                    !request.isHttpRetry
                )
            } else {
                logger?.i(
                    TAG,
                    "dns unit ignore,for not in white list and allnetHttpDnsEnable false"
                )
                listOf()
            }
        }
        if (ipList.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return DnsResponse.Builder(chain.request())
            .ipList(ipList.toMutableList())
            .code(100)
            .buildDnsResult()
    }

}

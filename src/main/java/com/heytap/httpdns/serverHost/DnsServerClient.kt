/*
 * Sends a DNS server request to weighted, randomly drawn server hosts until one gives a result the
 * request accepts. call resolves each drawn host to a URL host and an optional Host header, and
 * passes both to requestDnsServer. requestDnsServer adds fixed, key and caller headers, and turns
 * any exception into a failed ServerHostResponse. If no drawn host succeeds, the container's last
 * host is tried by name, and that result is returned unchecked. The optional key getter and saver
 * send a dynamic TAP-GSLB-KEY with each request and store it from each response.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.MathUtils
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.IAppTrace

import java.io.IOException

class DnsServerClient(
        val env: EnvironmentVariant,
        val logger: Logger?,
        val appTrace: IAppTrace?,
        private val hostContainer: DnsServerHostGet) {

    /**
     * Supplies the TAP-GSLB-KEY header value; when null, the header is left out.
     */
    var tapGlsbKeyGet: (() -> String)? = null

    /**
     * Receives the TAP-GSLB-KEY header of every response that arrives without exception, which is
     * null when the header is absent.
     */
    var tapGlsbKeySave: ((String?) -> Unit)? = null

    companion object {
        const val TAG = "DnsServerHost.Client"
        /**
         * Used in milliseconds for all three timeouts passed to setTimeOut.
         */
        const val TIMT_OUT_MILL = 2000
    }

    fun <RESULT> call(request: DnsServerRequest<RESULT>): RESULT? {
        var resultResponseRealHost: ServerHostResponse? = null
        // Copies the list so that drawn hosts can be removed without changing the container's
        // list.
        val realHosts = hostContainer.getHostListInner().toMutableList()
        if (realHosts.isNotEmpty()) {
            while (realHosts.size > 0) {
                val realHost = MathUtils.randomByWeight(realHosts)!! as ServerHostInfo
                // Removes one occurrence of the drawn host, so the loop ends after as many draws
                // as the list had entries.
                realHosts.remove(realHost)
                val realHostInfo = hostContainer.createRealHost(realHost)
                // A host that createRealHost cannot resolve is skipped without sending a request.
                if (realHostInfo != null) {
                    resultResponseRealHost = requestDnsServer(realHostInfo.first, realHostInfo.second, request)
                    val parseFun = request.getParseAction()
                    val successfulResult = parseFun?.invoke(resultResponseRealHost)
                    @Suppress("UNCHECKED_CAST")
                    if (request.getCheckAction()!!.invoke(successfulResult as RESULT)) {
                        return successfulResult
                    }
                }
            }
        }
        //请求固定域名
        val fixedHost: String = hostContainer.getLastHostInner()
        // If the last host is empty, the loop's last response, or null when no request was made,
        // is parsed below instead.
        if (fixedHost.isNotEmpty()) {
            logger?.d(TAG, "get $fixedHost ip info is null and retry use domain ")
            resultResponseRealHost = requestDnsServer(fixedHost, null, request)
        }
        val parseFun = request.getParseAction()
        // The check action is not applied here, so the caller may receive a rejected or null
        // result.
        return parseFun?.invoke(resultResponseRealHost)
    }


    private fun <RESULT> requestDnsServer(realHostWithDns: String, realHostInHeader: String?,
                                          request: DnsServerRequest<RESULT>): ServerHostResponse {
        val url: String = "$realHostWithDns${request.getPath()}"
        val requestBuild = UrlBuilder.newBuilder(url)
        for ((key, value) in request.getParam()) {
            requestBuild.addParam(key, value)
        }

        val tempUrl = requestBuild.build()
        val dnsServerRequest = IRequest.Builder().url(tempUrl)
        //Host
        realHostInHeader?.let {
            // This header is set only when createRealHost gave a second value; the fixed-host path
            // passes null.
            dnsServerRequest.addHeader("Host", it)
        }

        dnsServerRequest.addHeader("Connection", "Close")
        //Security-Key and Security-Value
        dnsServerRequest.addHeader(ServerConstants.SecuritySign.SECURITY_HEADER_KEY,
                ServerConstants.SecuritySign.SECURITY_HEADER_VALUE)
        //package Name
        val packageName = HeyCenter.getService(IApkInfo::class.java)!!.packageName()
        dnsServerRequest.addHeader("Package-Name", packageName)
        //动态密钥设置
        tapGlsbKeyGet?.let {
            dnsServerRequest.addHeader("TAP-GSLB-KEY", it.invoke())
        }
        //extra header from client
        for ((key, value) in request.getHeader()) {
            // Caller headers are added after the built-in ones.
            dnsServerRequest.addHeader(key, value)
        }
        dnsServerRequest.setTimeOut(TIMT_OUT_MILL, TIMT_OUT_MILL, TIMT_OUT_MILL)
        logger?.d(TAG, "request dns server: ${requestBuild.build()} ,header:${dnsServerRequest.getHeader()}" +
                ", hostInHeader:$realHostInHeader, fast:true")
        var response: IResponse? = null
        try {
            response = dnsServerRequest.build().sendRequest()
            //保存参数
            tapGlsbKeySave?.let {
                val value = response?.getHeader()?.get("TAP-GSLB-KEY")
                it.invoke(value)
            }
            return ServerHostResponse.checkResponseValid(TAG, tempUrl, response, request.getCheckSign(), env, logger)
        } catch (e: Exception) {
            // Any exception, including an IOException from sendRequest, becomes a failed response
            // that carries its text, so call moves on to the next host.
            logger?.d(TAG, "dns server failed $e")
            //直接返回异常响应
            return ServerHostResponse(null, false, null, e.toString())
        }
    }


    @Throws(IOException::class)
    fun IRequest.sendRequest(): IResponse? {
        var response: IResponse? = null
        val handle = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        if (null != appTrace) {
            // With a trace, the request goes through its interceptor, labelled GET; a null result
            // falls back to a direct doRequest below.
            response = appTrace.interceptor(this, "GET") { handle.doRequest(this) }
        }
        if (response != null) {
            return response
        }
        return handle.doRequest(this)
    }

    /**
     * 设置获取动态gslb密钥
     */
    fun setGlsbKeyGet(tapGlsb: () -> String) {
        tapGlsbKeyGet = tapGlsb
    }

    /**
     * 添加保存动态gslb密钥
     */
    fun setGlsbKeySave(tapGlsb: (String?) -> Unit) {
        tapGlsbKeySave = tapGlsb
    }

}

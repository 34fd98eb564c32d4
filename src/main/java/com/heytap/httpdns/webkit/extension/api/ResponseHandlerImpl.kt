/*
 * Reports the outcome of an HTTP response to the DNS component registered on the HeyCenter. The
 * status code is reduced to a success flag and passed on with the host, port and IP. The report is
 * sent only when both the device and DNS components are registered and the device reports a
 * network connection.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default__4
import com.heytap.httpdns.webkit.extension.internal.HttpUrlParse
import com.heytap.nearx.taphttp.core.HeyCenter

class ResponseHandlerImpl(private val heyCenter: HeyCenter) : ResponseHandlerNearX {
    /**
     * The logger is read from heyCenter on first use, not when this object is constructed.
     */
    private val loggerLazy = lazy {
        heyCenter.logger
    }

    override fun markResponse(url: String, ip: String, rspCode: Int, rspHeader: Map<String, String>) {
        loggerLazy.value.i("ResponseHandlerNearX", "url: $url, ip: $ip, rspCode: $rspCode")
        val device: IDevice? = heyCenter.getComponent(IDevice::class.java)
        val dns: HttpDns? = heyCenter.getComponent(HttpDns::class.java)
        // 399 and gateway/server errors 501-504 count as a failed response
        val markResult = when (rspCode) {
            // Every other code counts as success, so 404 yields true while 502 yields false.
            501, 502, 503, 504, 399 -> false
            else -> true
        }
        val parse: UrlInfo? = HttpUrlParse().parse(url)
        // The port is null when the URL fails to parse.
        val port: Int? = parse?.port
        if (device != null && device.isConnectNet() && dns != null) {
            val host = Uri.parse(url).host.default__4()
            dns.markResponseResult(host, port, ip, markResult,
                    "rsp code $rspCode")
        }
    }

    companion object
}

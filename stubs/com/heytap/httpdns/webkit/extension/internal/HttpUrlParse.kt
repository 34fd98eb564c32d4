// Stand-in for the network SDK's URL parser (java.net.URI based).
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IUrlParse
import java.net.URI

class HttpUrlParse : IUrlParse {
    override fun parse(url: String): UrlInfo? = try {
        val uri = URI(url.trim())
        val scheme = uri.scheme?.lowercase()
        val host = uri.host
        if ((scheme != "http" && scheme != "https") || host.isNullOrEmpty()) {
            null
        } else {
            val port = if (uri.port > 0) uri.port else if (scheme == "https") 443 else 80
            UrlInfo(scheme, host, port, uri.rawPath ?: "", uri.rawQuery)
        }
    } catch (e: Exception) {
        null
    }

    override fun verifyAsIpAddress(host: String): Boolean =
        IPV4.matches(host) || (host.contains(':') && IPV6.matches(host.trim('[', ']')))

    private companion object {
        val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$")
        val IPV6 = Regex("^[0-9a-fA-F:.]+$")
    }
}

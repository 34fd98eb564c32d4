/*
 * Turns a server host response into the IP list for one host through the given AllnetDnsSub, and
 * falls back to an empty list when the lookup fails.
 */
package com.oplus.aiunit.vision

import com.heytap.httpdns.allnetHttpDns.AllnetDnsSub
import com.heytap.httpdns.serverHost.ServerHostResponse
import okhttp3.httpdns.IpInfo

internal class AllnetDnsResponseParser(
    private val allnetDnsSub: AllnetDnsSub,
    private val host: String
) : (ServerHostResponse?) -> List<IpInfo>? {
    override fun invoke(response: ServerHostResponse?): List<IpInfo>? {
        return if (response != null && response.success) {
            val r = allnetDnsSub.parseData(host, response.bodyText)
            // Only a parse result with ret 200 counts; any other code gives an empty list, just as
            // a null or unsuccessful response does.
            if (r.ret == 200) r.list else emptyList()
        } else {
            emptyList()
        }
    }
}

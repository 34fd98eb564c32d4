// Stand-in for the HTTP DNS server addresses and paths. The vendor's DNS servers are not
// rebuilt: the host comes from the "debug.httpdns.host" system property and otherwise points at
// localhost, so requests fail and lookups fall back to the system DNS.
package com.heytap.httpdns.serverHost

import com.heytap.common.util.SystemProperty
import com.heytap.httpdns.env.EnvironmentVariant

object ServerConstants {
    object HttpDnsPath {
        const val GET_HTTPDNS_SERVER_LIST = "/getHttpDnsServerList"
        const val DN_LIST = "/dnList"
        const val GET_SET_AND_IP = "/getDnUnitSetAndIp"
    }

    object ExtDnsPath {
        const val HTTPDNS_GET = "/d"
    }

    object SecuritySign {
        const val SECURITY_HEADER_KEY = "TAP-SIGN"
        const val SECURITY_HEADER_VALUE = ""
    }

    @JvmStatic
    fun httpDnsHost(env: EnvironmentVariant): String =
        SystemProperty.get("debug.httpdns.host", "").ifEmpty { "https://localhost" }
}

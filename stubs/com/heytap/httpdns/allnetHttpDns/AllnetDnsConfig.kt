// Stand-in for the network SDK's all-network DNS options (switch, region, credentials and the
// caller's result hook).
package com.heytap.httpdns.allnetHttpDns

data class AllnetDnsConfig @JvmOverloads constructor(
    val enable: Boolean = false,
    val region: String = "",
    val appId: String = "",
    val appSecret: String = "",
    val extDnsCallback: AllnetHttpDnsCallback? = null
)

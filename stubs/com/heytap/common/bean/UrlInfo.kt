// Stand-in for the network SDK's parsed-URL record.
package com.heytap.common.bean

data class UrlInfo(
    val scheme: String,
    val host: String,
    val port: Int,
    val path: String = "",
    val query: String? = null,
)

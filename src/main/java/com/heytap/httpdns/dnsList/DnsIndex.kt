/*
 * Describes one host lookup, and its unit and carrier fields stay mutable.
 */
package com.heytap.httpdns.dnsList

data class DnsIndex(
    val host: String,
    val port: Int? = null,
    val tags: HashMap<String, String>? = null,
    var dnUnit: String? = null,
    var carrier: String? = null
)

/*
 * Value for one resolved address; unset fields default to zero.
 */
package com.heytap.httpdns.webkit.extension.api

data class DnsInfo(
    val ip: String,
    val ttl: Long = 0L,
    val weight: Int = 0,
    val port: Int = 0
)

// Stand-in for the HTTP DNS white-list record: one host handled by HTTP DNS.
package com.heytap.httpdns.whilteList

data class DomainWhiteEntity @JvmOverloads constructor(var host: String = "")

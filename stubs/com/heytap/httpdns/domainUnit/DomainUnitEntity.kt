// Stand-in for the HTTP DNS domain-unit record: the unit set a host belongs to (stored in the
// SDK's database).
package com.heytap.httpdns.domainUnit

data class DomainUnitEntity @JvmOverloads constructor(
    var dnUnitSet: String = "",
    var expiredTime: Long = 0L,
    var host: String = "",
    var aug: String = "",
    var adg: String = "",
)

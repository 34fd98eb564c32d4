// Stand-in for the network SDK's address sources: system DNS, the HTTP DNS service and its
// all-network variant (stored by number).
package com.heytap.common.bean

enum class DnsType(private val type: Int) {
    TYPE_LOCAL(0),
    TYPE_HTTP(1),
    TYPE_HTTP_ALLNET(2);

    fun value(): Int = type

    companion object {
        @JvmStatic
        fun typeOf(value: Int): DnsType = values().firstOrNull { it.type == value } ?: TYPE_LOCAL
    }
}

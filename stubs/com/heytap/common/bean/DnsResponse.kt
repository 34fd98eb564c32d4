// Stand-in for the network SDK's DNS lookup result: the request, a result code (100 = resolved),
// the resolved addresses and an attached object (e.g. the IP strategy used).
package com.heytap.common.bean

import okhttp3.httpdns.IpInfo

class DnsResponse private constructor(
    val request: DnsRequest,
    val code: Int,
    val msg: String,
    val obj: Any?,
    private val ipList: List<IpInfo>?,
) {
    fun ipInfoList(): List<IpInfo> = ipList ?: emptyList()

    fun newBuilder(): Builder = Builder(request).code(code).msg(msg).obj(obj).ipList(ipList)

    override fun toString(): String = "DnsResponse(code=$code, msg=$msg, ipList=$ipList)"

    class Builder(private val request: DnsRequest) {
        private var code: Int = 0
        private var msg: String = ""
        private var obj: Any? = null
        private var ipList: List<IpInfo>? = null

        fun code(code: Int) = apply { this.code = code }
        fun msg(msg: String) = apply { this.msg = msg }
        fun obj(obj: Any?) = apply { this.obj = obj }
        fun ipList(list: List<IpInfo>?) = apply { this.ipList = list }

        fun buildDnsResult(): DnsResponse = DnsResponse(request, code, msg, obj, ipList)
        fun buildIpResult(): DnsResponse = DnsResponse(request, code, msg, obj, ipList)
    }
}

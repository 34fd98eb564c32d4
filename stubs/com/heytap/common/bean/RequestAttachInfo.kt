// Stand-in for the network SDK's request tag (Request.Builder.tag(RequestAttachInfo::class.java,
// ...)): the per-request switches that override the client's redirect and retry settings, the
// once-only counters of the 389/399 server retries, the last response code and the target IP.
package com.heytap.common.bean

class RequestAttachInfo {
    class RetryCount {
        var retryTime: Int = 0
    }

    val retry_389 = RetryCount()
    val retry_399 = RetryCount()
    var lastCode: Int = 0
    var followRedirectsKeep: BoolConfig = BoolConfig.NONE
    var followSslRedirectsKeep: BoolConfig = BoolConfig.NONE
    var retryOnConnectionFailureKeep: BoolConfig = BoolConfig.NONE
    private var ip: String? = null

    fun targetIp(): String? = ip

    fun setTargetIp(value: String?) {
        ip = value
    }
}

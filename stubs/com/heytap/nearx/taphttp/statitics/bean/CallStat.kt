// Stand-in for the network SDK's per-call statistics record (common, QUIC and HTTP parts) that the
// call's event listener fills and the stat helper reports.
package com.heytap.nearx.taphttp.statitics.bean

import com.heytap.common.bean.NetworkType

class CommonStat(
    var host: String = "",
    var path: String = "",
    var networkType: NetworkType = NetworkType.DEFAULT
) {
    var protocol: String = ""
    val protocols: MutableList<String> = mutableListOf()
    var targetIp: String = ""
    var dnsType: String = ""
    var networkName: String = ""
    var isSuccess: Boolean = false
    var responseCode: Int = 0
    val errorMessage: StringBuilder = StringBuilder()
    var startTime: Long = 0
    var endTime: Long = 0
}

class QuicStat {
    var quicDomain: String = ""
    var quicStartTime: Long = 0
    var quicDnsTime: Long = 0
    var quicConnectTime: Long = 0
    var quicHeaderTime: Long = 0
    var quicBodyTime: Long = 0
    var quicRtt: Long = 0
    var isSuccess: Boolean = false
    var isBodySuccess: Boolean = false
    val quicErrorMessage: StringBuilder = StringBuilder()
}

class HttpStat {
    var bodyTime: Long = 0
    var isSuccess: Boolean = false
    var isBodySuccess: Boolean = false
    val dnsTimes: MutableList<Long> = mutableListOf()
    val connectTimes: MutableList<Long> = mutableListOf()
    val tlsTimes: MutableList<Long> = mutableListOf()
    val requestTimes: MutableList<Long> = mutableListOf()
    val responseHeaderTimes: MutableList<Long> = mutableListOf()
    val extraTimes: MutableList<String> = mutableListOf()
}

class CallStat(val commonStat: CommonStat, val quicStat: QuicStat = QuicStat(), val httpStat: HttpStat = HttpStat()) {
    /** Set once the call's end was reported, so a later body failure is told apart. */
    var bodyException: Boolean = false
}

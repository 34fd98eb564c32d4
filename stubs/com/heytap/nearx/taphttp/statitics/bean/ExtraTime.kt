// Stand-in for the network SDK's record of a retried phase's extra durations (DNS, connect, TLS).
package com.heytap.nearx.taphttp.statitics.bean

class ExtraTime {
    var dns: Long = 0
    var connect: Long = 0
    var tls: Long = 0

    fun reset() {
        dns = 0
        connect = 0
        tls = 0
    }

    override fun toString(): String = "dns=$dns,connect=$connect,tls=$tls"
}

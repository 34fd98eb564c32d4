/*
 * Exposes two native functions that each return a String, both answered by the dns_server_rk
 * library.
 */
package com.heytap.taphttp.env

object DnsServerRk {

    init {
        // The library loads once, when the object is first touched, before either external
        // function can run.
        System.loadLibrary("dns_server_rk")
    }

    @JvmStatic
    external fun dnsServerRkDev(): String

    @JvmStatic
    external fun dnsServerRkRel(): String
}

/*
 * Gathers connection details for a response: timing, TLS parameters, the connected socket and the
 * resolved addresses. Timing is filled through TimeStat.copy, and the getters turn socket
 * addresses into host strings.
 */
package com.heytap.common.bean

import java.net.InetSocketAddress

class ResponseAttachInfo {
    var timeStat = TimeStat()
    var tlsVersion: String? = null
    var cipherSuite: String? = null
    var socket: InetSocketAddress? = null
    var socketAddresses: List<InetSocketAddress>? = null

    /**
     * The duplicate gets only the timing and the socket, with the same socket object. Its
     * tlsVersion, cipherSuite and socketAddresses stay null.
     */
    fun copy(): ResponseAttachInfo {
        val responseAttachInfo = ResponseAttachInfo()
        responseAttachInfo.timeStat.copy(timeStat)
        responseAttachInfo.socket = socket
        return responseAttachInfo
    }

    fun copyTimeStat(timeStat: TimeStat?) {
        this.timeStat.copy(timeStat)
    }

    //获取网络连接IP地址
    val connectIpAddress: String?
        get() {
            // This is null when no socket is set or the socket's address is unresolved.
            val address = socket?.address
            return address?.hostAddress
        }

    //获取IP地址集合
    val resolvedRemoteIps: List<String>
        get() {
            // The result is empty, never null, when socketAddresses is null. Unresolved entries
            // are skipped, so three addresses with one unresolved give two strings.
            val list = mutableListOf<String>()
            socketAddresses?.let {
                for (socket in it) {
                    val address = socket.address
                    if (address != null) {
                        val hostAddress = address.hostAddress
                        if (hostAddress != null) {
                            list.add(hostAddress)
                        }
                    }
                }
            }
            return list
        }

    //获取网络SocketAddress
    fun socketAddress(): InetSocketAddress? {
        return socket
    }
}

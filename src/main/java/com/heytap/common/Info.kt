/*
 * String keys for request milestones and connection details. The milestones run from DNS
 * resolution through socket connection, TLS handshake and request and response completion. The
 * details are target IP, DNS type, QUIC RTT and network type. Each key's value spells its own
 * name.
 */
package com.heytap.common

class Info {
    companion object {

        // 域名解析结束
        const val DNS_END = "DNS_END"

        // Socket连接完成
        const val CONNECT_SOCKET_END = "CONNECT_SOCKET_END"

        // SSL握手结束
        const val SECURE_CONNECT_END = "SECURE_CONNECT_END"

        // 客户端发起真实请求完成
        const val REQUEST_END = "REQUEST_END"

        // 响应完成
        const val RESPONSE_END = "RESPONSE_END"

        // IP地址
        const val TARGET_IP = "TARGET_IP"

        const val DNS_TYPE = "DNS_TYPE"

        const val QUIC_RTT = "QUIC_RTT"

        const val NETWORK_TYPE = "NETWORK_TYPE"
    }

}

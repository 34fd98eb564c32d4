// Stand-in for the network SDK's call-track records (call stage, connection, connect retry, race
// and request retry), beside the first commit's RaceQuicInfo/RaceTcpInfo: each one's toString()
// is its JSON text, as the tracker uploads lists of them.
package com.heytap.okhttp.extension.track.bean

import org.json.JSONArray
import org.json.JSONObject

enum class CallStage(private val stage: String) {
    UNKNWON("unknown"),
    NDS("dns"),
    SOKCET_CONNECT("socket_connect"),
    TLS_CONNECT("tls_connect"),
    WRITE_HEADER("write_header"),
    WRITE_BODY("write_body"),
    READ_HEADER("read_header"),
    READ_BODY("read_body");

    fun value(): String = stage
}

data class RaceInfo(
    var winner: String? = null,
    var quic: RaceQuicInfo? = null,
    var tcp: RaceTcpInfo? = null
) {
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("winner", winner ?: "")
        quic?.let { put("quic", it.toJsonObject()) }
        tcp?.let { put("tcp", it.toJsonObject()) }
    }

    override fun toString(): String = toJsonObject().toString()
}

data class ConnRetry(
    var conn_retry_time: Long = 0,
    var conn_retry_success: Boolean = true,
    var conn_retry_ex_name: String? = "",
    var conn_retry_ex_message: String? = "",
    var conn_retry_ex_cause_name: String? = "",
    var conn_retry_ex_cause_message: String? = "",
    var conn_retry_ex_stage: String? = "",
    var race_extra: RaceInfo? = null
) {
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("conn_retry_time", conn_retry_time.toString())
        put("conn_retry_success", conn_retry_success)
        if (!conn_retry_success) {
            put("conn_retry_ex_name", conn_retry_ex_name)
            put("conn_retry_ex_message", conn_retry_ex_message)
            put("conn_retry_ex_cause_name", conn_retry_ex_cause_name)
            put("conn_retry_ex_cause_message", conn_retry_ex_cause_message)
            put("conn_retry_ex_stage", conn_retry_ex_stage)
        }
        race_extra?.let { put("race_extra", it.toJsonObject()) }
    }

    override fun toString(): String = toJsonObject().toString()
}

data class ConnInfo(
    var carrier: String? = "",
    var dest_ip: String? = "",
    var is_race: Boolean = false,
    var is_reuse: Boolean = false,
    var conn_time: Long = 0,
    var conn_success: Boolean = false,
    var failed_ip_count: Int = 0,
    var conn_ex_name: String? = "",
    var conn_ex_message: String? = "",
    var conn_ex_cause_name: String? = "",
    var conn_ex_cause_message: String? = "",
    val conn_retry_list: MutableList<ConnRetry> = mutableListOf()
) {
    override fun toString(): String = JSONObject().apply {
        put("carrier", carrier)
        put("dest_ip", dest_ip)
        put("is_race", is_race)
        put("is_reuse", is_reuse)
        put("conn_time", conn_time.toString())
        put("conn_success", conn_success)
        put("failed_ip_count", failed_ip_count)
        if (!conn_success) {
            put("conn_ex_name", conn_ex_name)
            put("conn_ex_message", conn_ex_message)
            put("conn_ex_cause_name", conn_ex_cause_name)
            put("conn_ex_cause_message", conn_ex_cause_message)
        }
        put("conn_retry_list", JSONArray(conn_retry_list.map { it.toJsonObject() }))
    }.toString()
}

data class RetryRquest(
    var retry_time: Long = 0,
    var retry_dest_ip: String? = "",
    var conn_count: Int = 0,
    var request_success: Boolean = true,
    var retry_ex_name: String? = "",
    var retry_ex_message: String? = "",
    var retry_ex_cause_name: String? = "",
    var retry_ex_cause_message: String? = "",
    var retry_ex_stage: String? = ""
) {
    override fun toString(): String = JSONObject().apply {
        put("retry_time", retry_time.toString())
        put("retry_dest_ip", retry_dest_ip)
        put("conn_count", conn_count)
        put("request_success", request_success)
        if (!request_success) {
            put("retry_ex_name", retry_ex_name)
            put("retry_ex_message", retry_ex_message)
            put("retry_ex_cause_name", retry_ex_cause_name)
            put("retry_ex_cause_message", retry_ex_cause_message)
            put("retry_ex_stage", retry_ex_stage)
        }
    }.toString()
}

/*
 * Records how long the TCP side of a race took and, if it failed, the exception details, and
 * renders them as JSON. Both toJsonObject and toString emit the same keys: the cost always, and
 * the four exception fields only when is_ex_happen is true.
 */
package com.heytap.okhttp.extension.track.bean

import org.json.JSONException
import org.json.JSONObject

data class RaceTcpInfo(
    var tcp_cost: Long = 0,
    var tcp_ex_name: String? ="",
    var tcp_ex_message: String? ="",
    var tcp_ex_cause_name: String? ="",
    var tcp_ex_cause_message: String? ="",
    var is_ex_happen: Boolean = false
) {
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        // The cost goes in as a string, so a cost of 85 becomes "85" rather than a JSON number.
        json.accumulate("tcp_cost", tcp_cost.toString())
        // When the flag is false, the exception fields are left out even if they hold values; a
        // null field given to accumulate adds no key.
        if (is_ex_happen) {
            json.accumulate("tcp_ex_name", tcp_ex_name)
            json.accumulate("tcp_ex_message", tcp_ex_message)
            json.accumulate("tcp_ex_cause_name", tcp_ex_cause_name)
            json.accumulate("tcp_ex_cause_message", tcp_ex_cause_message)
        }
        return json
    }

    override fun toString(): String {
        val json = JSONObject()
        // Builds the same keys as toJsonObject and returns them as JSON text.
        json.accumulate("tcp_cost", tcp_cost.toString())
        if (is_ex_happen) {
            json.accumulate("tcp_ex_name", tcp_ex_name)
            json.accumulate("tcp_ex_message", tcp_ex_message)
            json.accumulate("tcp_ex_cause_name", tcp_ex_cause_name)
            json.accumulate("tcp_ex_cause_message", tcp_ex_cause_message)
        }
        return json.toString()
    }
}

// Stand-in for the network SDK's header merge: a header that lists "name:value" entries separated
// by commas (such as TAP-APP-CONF-VER) gets the new entries, which replace those of the same name
// already on the request. A response's entries of that header are merged over those the request
// sent, so the caller sees the whole list.
package com.heytap.okhttp.extension.util

import okhttp3.Response

object HeaderUtils {
    @JvmStatic
    fun handleRequestHeader(value: String, existing: MutableList<String>): String {
        val entries = LinkedHashMap<String, String>()
        (existing + value).forEach { header ->
            header.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { entry ->
                entries[entry.substringBefore(":")] = entry
            }
        }
        return entries.values.joinToString(",")
    }

    @JvmStatic
    fun handleResponseHeaders(response: Response, sentValue: String?): Response {
        val received = response.headers(CONF_VER)
        if (sentValue.isNullOrEmpty() || received.isEmpty()) {
            return response
        }
        var merged: String = sentValue
        received.forEach { merged = handleRequestHeader(it, mutableListOf(merged)) }
        return response.newBuilder().header(CONF_VER, merged).build()
    }

    private const val CONF_VER = "TAP-APP-CONF-VER"
}

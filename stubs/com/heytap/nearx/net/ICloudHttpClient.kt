// Stand-in for the network SDK's pluggable HTTP client. DEFAULT sends the request with
// java.net.HttpURLConnection (GET, with the request's headers, params and timeouts).
package com.heytap.nearx.net

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

interface ICloudHttpClient {
    fun sendRequest(request: IRequest): IResponse

    companion object {
        @JvmField
        val DEFAULT: ICloudHttpClient = object : ICloudHttpClient {
            override fun sendRequest(request: IRequest): IResponse {
                val query = request.params.entries.joinToString("&") {
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
                }
                val full = if (query.isEmpty()) request.url else request.url + (if ('?' in request.url) "&" else "?") + query
                val conn = URL(full).openConnection() as HttpURLConnection
                try {
                    conn.connectTimeout = (request.configs[IRequest.CONNECT_TIMEOUT] as? Int) ?: 10_000
                    conn.readTimeout = (request.configs[IRequest.READ_TIMEOUT] as? Int) ?: 10_000
                    request.header.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                    val code = conn.responseCode
                    val stream = if (code >= 400) conn.errorStream else conn.inputStream
                    val bytes = stream?.use { it.readBytes() }
                    val headers = conn.headerFields.filterKeys { it != null }
                        .mapValues { it.value.joinToString(",") }
                    return IResponse(code, conn.responseMessage ?: "", headers, { bytes }, { bytes?.size?.toLong() })
                } finally {
                    conn.disconnect()
                }
            }
        }
    }
}

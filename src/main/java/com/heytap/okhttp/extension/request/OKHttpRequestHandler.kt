/*
 * Runs an IRequest synchronously on a lazily built OkHttp client and turns the result into an
 * IResponse. The client uses 3-second connect, read and write timeouts. Query params are merged
 * into the URL. The Host header value goes to domain(), and the URL's own host goes to ip() only
 * when that header is non-empty. The resolved target IP is written into the request's config map
 * under "targetIp", and that same map is passed on in the response.
 */
package com.heytap.okhttp.extension.request

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.default
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.okhttp.extension.util.RequestExtFunc
import com.heytap.okhttp.extension.util.toHeaders
import com.heytap.okhttp.extension.util.toMap
import com.heytap.okhttp.extension.util.domain
import com.heytap.okhttp.extension.util.ip
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class OKHttpRequestHandler : IRequestHandler {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(3000, TimeUnit.MILLISECONDS)
            .readTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(3000, TimeUnit.MILLISECONDS).build()
    }

    override fun doRequest(iRequest: IRequest): IResponse {
        val request = Request.Builder()
        val head = iRequest.getHeader()
        val host = head["Host"]
        var httpUrl: HttpUrl? = null
        if (!host.isNullOrEmpty()) {
            // Parsed only when a Host header is present, so ip() receives null whenever the header
            // is missing or empty.
            httpUrl = iRequest.getUrl().toHttpUrlOrNull()
        }
        val urlRequest = UrlBuilder(iRequest.getUrl())
            .addParam(iRequest.getParams()).build()
        val newRequest = request
            .url(urlRequest)
            .headers(head.toHeaders())
            .domain(host)
            .ip(httpUrl?.host)
            .build()
        val response = client.newCall(newRequest).execute()
        val responseHead = response.headers.toMap()
        val responseBody = response.body
        // bytes() consumes the body, so the lambdas handed to IResponse return these captured
        // values rather than reading the stream again.
        val body = responseBody?.bytes()
        val length = responseBody?.contentLength()
        val targetIp = RequestExtFunc.getTargetIp(newRequest)
        // The config map is changed in place, so the caller's IRequest sees the target IP as well
        // as the returned response.
        iRequest.getConfigs()[RSP_TARGET_IP] = targetIp.default()
        return IResponse(
            response.code,
            "",
            responseHead,
            { body }, { length }, iRequest.getConfigs()
        )
    }

    companion object {
        const val RSP_TARGET_IP = "targetIp"
    }
}

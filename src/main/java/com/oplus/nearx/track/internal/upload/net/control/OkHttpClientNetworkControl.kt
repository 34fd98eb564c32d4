/*
 * Sends one tracking request through a single shared OkHttp client and turns the reply, or any
 * failure, into a TrackResponse. The companion builds that client once, on first use of the class:
 * a TLS socket factory from the system trust manager with an optional on-disk session cache,
 * custom DNS, 10-second timeouts and a cloud-config interceptor. sendRequest builds the URL, adds
 * headers, picks POST or GET, runs the call synchronously and flattens the reply headers.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.taphttp.env.SnakeHost
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.OkHttpDns
import com.oplus.nearx.track.internal.upload.net.SSLHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpClientNetworkControl(appId: Long, trackRequest: TrackRequest) :
    BaseNetworkControl(appId, trackRequest) {

    /**
     * Belongs to this instance, and addHeader adds to it, so headers build up across calls on the
     * same object.
     */
    private val requestBuilder: Request.Builder = Request.Builder()

    companion object {
        var dnsEnabled: Boolean = true

        // false when SnakeHost cannot be used at runtime
        var hostRlsAvailable: Boolean = runCatching { SnakeHost.HOST_RLS }.isSuccess

        val httpClient: OkHttpClient

        // The flags are read only here, so changing dnsEnabled after the client exists does not
        // change its DNS.
        init {
            val builder = OkHttpClient.Builder()
            val sslHelper = SSLHelper
            val trustManager = sslHelper.systemDefaultTrustManager()
            // If the private directory can't be opened, the cache is null and the socket factory
            // is built without one.
            val sslSessionCache = runCatching {
                SSLSessionCache(GlobalConfigHelper.context.getDir("track_sslcache", Context.MODE_PRIVATE))
            }.getOrNull()
            val sslSocketFactory =
                trustManager?.let { sslHelper.createSslSocketFactory(it, sslSessionCache) }
            // The plain TLS context's factory is used only when a trust manager exists but
            // createSslSocketFactory returned null.
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, null, null)
            // With no system trust manager, OkHttp keeps its default TLS setup.
            if (trustManager != null) {
                builder.sslSocketFactory(
                    sslSocketFactory ?: sc.socketFactory,
                    trustManager
                )
            }

            if (dnsEnabled && hostRlsAvailable) {
                builder.dns(OkHttpDns())
            }

            httpClient =
                builder.writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(CloudCtrlUpdateInterceptor())
                    .build()
        }

    }

    override fun addHeader() {
        trackRequest.header.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // A missing sign is still sent, as an empty header.
        requestBuilder.addHeader("sign", trackRequest.sign ?: "")
    }

    override fun sendRequest(): TrackResponse {
        try {
            val requestUrl = buildUrl()
            logger.d("RequestNet_OKHttp", "requestUrl=[$requestUrl]")
            addHeader()

            // Any method other than exactly "POST" is sent as GET, and a POST with a null body
            // falls back to OkHttp's default GET.
            val request: Request = if (trackRequest.requestMethod == "POST") {
                val builder = requestBuilder.url(requestUrl)

                val requestBody = trackRequest.body
                if (requestBody != null) {
                    val body = RequestBody.create(null, requestBody)
                    builder.post(body)
                }
                builder.build()
            } else {
                requestBuilder.url(requestUrl)
                    .get()
                    .build()
            }

            val response = httpClient.newCall(request).execute()

            val result = response.body?.bytes()
            val contentLength: Long? = response.body?.contentLength()
            val headers = response.headers.toMultimap()

            // Empty header lists are dropped and the rest joined with ", ", so ["a","b"] becomes
            // "a, b".
            return TrackResponse(
                response.code,
                response.message,
                headers.filterValues { !it.isNullOrEmpty() }
                    .mapValues { it.value.joinToString() }
                    .toMutableMap(),
                result ?: ByteArray(0),
                contentLength ?: 0L,
                trackRequest.configs
            )

        } catch (e: Exception) {
            logger.e(
                "OkHttpClientNetwork",
                "Request error " + e + ", url = ${trackRequest.url}"
            )

            // Any exception becomes code 400 with the exception message and an empty body.
            return TrackResponse(
                400,
                e.message ?: "",
                mutableMapOf(),
                ByteArray(0),
                0L,
                trackRequest.configs
            )
        }

    }
}

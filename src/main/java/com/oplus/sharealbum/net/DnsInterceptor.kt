/*
 * OkHttp interceptor that replaces each request's scheme, host and port with those of the
 * shared-album host before sending it. When SharedAlbumHttpManager.sharedAlbumHost is empty, it
 * first takes atlasUrlDNS from the DNS result cached in FaqAndDnsRequestManager and stores it as
 * that host, so later requests skip this step. If no host is available, or the host does not parse
 * as an HTTP URL, the chain is not called. A local response with code 899 is returned instead.
 */
package com.oplus.sharealbum.net

import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.sharealbum.bean.GetDnsProtocol
import java.io.IOException
import kotlin.jvm.Volatile
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class DnsInterceptor: Interceptor {
    companion object {
        private const val TAG: String = "DnsInterceptor"
    }

    /**
     * Set when a DNS result supplies a host. It is volatile so that request threads see the write.
     */
    @Volatile
    @JvmField
    var dnsResolved = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        GLog.d(TAG, "DnsInterceptor, intercept: COMING! THE sharedAlbumHost = ${SharedAlbumHttpManager.sharedAlbumHost}")
        val request = chain.request()

        val response: Response
        if (TextUtils.isEmpty(SharedAlbumHttpManager.sharedAlbumHost)) {
            val dns: GetDnsProtocol.GetDnsResult? = FaqAndDnsRequestManager.DNS
            if (dns != null && !TextUtils.isEmpty(dns.atlasUrlDNS)) {
                SharedAlbumHttpManager.sharedAlbumHost = dns.atlasUrlDNS ?: ""
                dnsResolved = true
                GLog.d(TAG, "DnsInterceptor, intercept: getDnsFromSever is Success, atlasUrlDNS = " + dns.atlasUrlDNS)
            }
            // The cached host is used only when the flag is set and the host is non-empty. With no
            // usable DNS result, the failure response is returned.
            if (dnsResolved && !TextUtils.isEmpty(SharedAlbumHttpManager.sharedAlbumHost)) {
                val httpUrl = SharedAlbumHttpManager.sharedAlbumHost.toHttpUrlOrNull()
                response = httpUrl?.let {
                    redirectToHost(chain, request, it)
                } ?: kotlin.run {
                    buildDnsFailedResponse(chain)
                }
            } else {
                response = buildDnsFailedResponse(chain)
            }
        } else {
            val httpUrl = SharedAlbumHttpManager.sharedAlbumHost.toHttpUrlOrNull()
            response = httpUrl?.let {
                redirectToHost(chain, request, it)
            } ?: kotlin.run {
                buildDnsFailedResponse(chain)
            }
        }
        return response
    }

    /**
     * The response is built locally with HTTP/1.0 and a plain-text body, so no network call is
     * made.
     */
    fun buildDnsFailedResponse(chain: Interceptor.Chain): Response {
        val protocol = Protocol.HTTP_1_0
        return Response.Builder().code(ConnectServerException.REQUEST_DNS_FROM_SERVER_FAIL).request(chain.request())
            .message("Get dns failed or dns is null").body(
                ResponseBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    "Get dns failed or dns is null"
                )
            ).protocol(protocol).build()
    }

    @Throws(IOException::class)
    fun redirectToHost(
        chain: Interceptor.Chain,
        request: Request,
        httpUrl: HttpUrl
    ): Response {
        var url = request.url
        // Only the scheme, host and port come from the shared-album host. The path, query, method,
        // headers and body of the original request are kept.
        url = url.newBuilder().scheme(httpUrl.scheme).host(httpUrl.host).port(httpUrl.port).build()
        val newRequest = request.newBuilder().url(url).build()
        return chain.proceed(newRequest)
    }

}

/*
 * Sends two plain POST requests, one for region DNS data and one for FAQ documents, through a
 * single OkHttpClient built when the object is first used. post2 is the shared transport: it turns
 * a header map and a JSON string into a request and wraps any execution failure as
 * ConnectServerException. requestDns2 handles a 222 reply by refreshing the public key and
 * retrying once. The DNS getter parses a 200 reply into GetDnsResult. requestFAQ parses a
 * successful reply into FetchDocResponse and closes any response it got.
 */
package com.oplus.sharealbum.net

import android.text.TextUtils
import android.util.Log
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.sharealbum.SharedAlbumEnvironment
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.bean.FetchDocRequest
import com.oplus.sharealbum.bean.FetchDocResponse
import com.oplus.sharealbum.bean.GetDnsProtocol
import com.oplus.sharealbum.util.SharedFeatureUtils
import com.oplus.sharealbum.util.SharedSecurityUtils
import com.oplus.sharealbum.util.SharedTabHttpHeaderUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

object FaqAndDnsRequestManager {

    private const val TAG = "FaqAndDnsRequestManager"

    private var httpClient: OkHttpClient? = null

    init {
        GLog.d(TAG, "builderHttpClient agreeLicenseDialog:true")
        val start = System.currentTimeMillis()
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        CloudCallChainManager.initClientBuilder(builder)
        // Up to 5 idle connections are kept, each for at most 50 seconds. OkHttp does not retry
        // failed connections, so such errors reach post2 at once.
        builder.connectionPool(ConnectionPool(5, 50, TimeUnit.SECONDS))
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        builder.readTimeout(30L, TimeUnit.SECONDS)
        builder.writeTimeout(30L, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(false)
        val client = builder.build()
        GLog.d(TAG, "builderHttpClient cost:${System.currentTimeMillis() - start}")
        httpClient = client
    }

    @JvmStatic
    fun requestDns2(retry: Boolean): Response? {
        GLog.d(TAG, "requestDns.")
        // The DNS call uses headers built without encryption, while requestFAQ uses the common
        // header set.
        val headersMap = SharedTabHttpHeaderUtils.buildHeadersNoEncryption()
        val httpUrl = SharedAlbumEnvironment.getEnvironmentParams().dnsHost + "/httpdns/v1/get_region_dns"
        val response: Response?
        try {
            val request = GetDnsProtocol.GetDnsRequest(SharedFeatureUtils.regionMark)
            val content = JsonUtil.toJson(request)
            response = post2(headersMap, httpUrl, content)
            if (response != null && response.body != null) {
                // The nested call gets retry as false, so at most one extra request is made and a
                // second 222 is returned to the caller like any other reply.
                if (response.code == 222 && retry) {
                    // 更新公钥
                    try {
                        SharedSecurityUtils.updatePublicKey(ContextGetter.getContext(), response.body!!.bytes())
                        response.close()
                        return requestDns2(false)
                    } catch (e: IOException) {
                        GLog.e(TAG, "requestUpdateSceneOcr failed, error = ${e.message}")
                    }
                }
            }
        } catch (e: ConnectServerException) {
            GLog.e(TAG, "requestDns() failed. error = ${e.message}")
            return null
        }
        return response
    }

    @Throws(ConnectServerException::class)
    @JvmStatic
    fun post2(heads: Map<String, String?>, httpUrl: String, content: String): Response? {
        var response: Response? = null
        // With a null media type, OkHttp encodes the content as UTF-8 and the body supplies no
        // Content-Type.
        val requestBody: RequestBody = RequestBody.create(null, content)
        GLog.d(TAG, "----do post()----- httpUrl = $httpUrl content:$content")
        if (TextUtils.isEmpty(httpUrl)) {
            GLog.e(TAG, "httpUrl is empty.")
            return null
        }
        val requestBuilder = Request.Builder()
        // Headers whose value is null are skipped, so callers can pass optional entries without
        // filtering them.
        for (head in heads.keys) {
            if (heads[head] != null) {
                heads[head]?.let { requestBuilder.addHeader(head, it) }
            }
        }
        val request = requestBuilder.url(httpUrl).post(requestBody).build()
        try {
            GLog.d(TAG, "----do post()-----ContentLength:[" + requestBody.contentLength() + ", request = " + request + "  heads = " + heads)
        } catch (e: IOException) {
            GLog.e(TAG, "do post() e = ${e.message}")
        }
        try {
            response = httpClient?.newCall(request)?.execute()
        } catch (exception: Throwable) {
            throw ConnectServerException(exception)
        }
        if (response != null) {
            // A 404 is logged at error level. Every other status, failures included, is logged at
            // debug level and returned.
            if (response.code == 404) {
                GLog.e(TAG, "-----response-----response:[ $response]")
            } else {
                GLog.d(TAG, "-----response-----response:[ $response]")
            }
        } else {
            GLog.w(TAG, "-----response-----response:[ null ]")
        }
        return response
    }

    @JvmStatic
    val DNS: GetDnsProtocol.GetDnsResult?
        get() {
            // requestDns2 has already handled a 222 by refreshing the key and retrying, so only
            // the final reply is examined here.
            val rsp = requestDns2(true)
            if (rsp != null) {
                val code = rsp.code
                GLog.d(TAG, "getDNS() response code = $code")
                if (code == 200 && rsp.body != null) {
                    val body: ResponseBody?
                    body = rsp.body
                    val parseRes = try {
                        JsonUtil.fromJson(
                            body!!.string(),
                            GetDnsProtocol::class.java
                        ) as GetDnsProtocol?
                    } catch (e: IOException) {
                        GLog.e(TAG, "getDNS read body e = ${e.message}")
                        null
                    }
                    if (parseRes != null && parseRes.isSuccess) {
                        // This path returns without calling close, since reading the body with
                        // string() consumes and closes it.
                        return parseRes.data
                    } else if (parseRes != null) {
                        GLog.d(TAG, "getDNS() protocol code = ${parseRes.code}, msg = ${parseRes.errMsg}")
                    }
                }
                // Reached for non-200 codes, missing bodies, parse failures and unsuccessful
                // protocol results; the response is closed before returning null.
                try {
                    rsp.close()
                } catch (e: IOException) {
                    GLog.e(TAG, "getDNS response close e = ${e.message}")
                }
            }
            return null
        }

    @JvmStatic
    fun requestFAQ(): FetchDocResponse? {
        GLog.d(TAG, "requestFAQ.")
        val head = HashMap<String, String>()
        SharedTabHttpHeaderUtils.addCommonHeader(head)
        var response: Response? = null
        var fetchDocResponse: FetchDocResponse? = null
        val httpUrl: String
        val request = FetchDocRequest()
        try {
            httpUrl = getFaqUrl()
            val content = JsonUtil.toJson(request)
            response = post2(head, httpUrl, content)
            // Only a 2xx reply with a body is parsed; anything else leaves fetchDocResponse null.
            if (response != null && response.body != null && response.isSuccessful) {
                fetchDocResponse = JsonUtil.fromJson(response.body!!.string(), FetchDocResponse::class.java) as FetchDocResponse?
            } else {
                if (response != null) {
                    GLog.e(TAG, "requestFAQ response code:" + response.code)
                } else {
                    GLog.e(TAG, "requestFAQ response is null")
                }
                fetchDocResponse = null
            }
        } catch (e: ConnectServerException) {
            GLog.e(TAG, Log.getStackTraceString(e))
        } catch (e: IOException) {
            GLog.e(TAG, Log.getStackTraceString(e))
        } finally {
            // Closing in finally releases the connection on every path, including after string()
            // or a caught exception.
            try {
                response?.close()
            } catch (e: IllegalStateException) {
                GLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        return fetchDocResponse
    }

    private fun getFaqUrl(): String {
        return SharedAlbumEnvironment.getEnvironmentParams().faqHost + "/relay/doc/v1/fetch"
    }
}

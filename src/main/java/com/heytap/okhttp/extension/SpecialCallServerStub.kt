/*
 * This interceptor lets header hooks registered on HeyCenter rewrite outgoing request headers and
 * read incoming response headers. When customized headers are enabled for a request, each request
 * hook returns a key-value map: an empty value removes that header, TAP-APP-CONF-VER is merged
 * with the request's existing values through HeaderUtils, and any other key replaces the header.
 * After chain.proceed, each response hook can look up headers on the raw response.
 * HeaderUtils.handleResponseHeaders then gets the last app-conf version seen, which is kept in
 * instance state shared by all calls through this interceptor.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.util.HeaderUtils
import com.heytap.okhttp.extension.util.RequestExtFunc
import okhttp3.Interceptor
import okhttp3.Response

class SpecialCallServerStub(val heyCenter: HeyCenter?) : Interceptor {

    /**
     * Holds the last TAP-APP-CONF-VER value a hook supplied. It starts empty and is never reset,
     * so later requests without that key still pass the old value to handleResponseHeaders.
     */
    private var mAppConfVersion = ""
    private val logger by lazy { heyCenter?.logger }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val finalRequest = run finalRequest@ {
            if (RequestExtFunc.isEnableCustomizeHeader(request)) {
                heyCenter?.reqHeaderInterceptors?.let {
                    val builder = request.newBuilder()
                    for (reqHeaderChain in it) {
                        // Every hook receives the original request's URL, not headers built by
                        // earlier hooks. A later hook writing the same key overwrites the earlier
                        // value through builder.header.
                        val payload = reqHeaderChain.addRequestHeader(request.url.toString())
                        for (mutableEntry in payload) {
                            if (mutableEntry.value.isEmpty()) {
                                builder.removeHeader(mutableEntry.key)
                                continue
                            }
                            if (mutableEntry.key == "TAP-APP-CONF-VER") {
                                mAppConfVersion = mutableEntry.value
                                // Existing values come from the original request and are combined
                                // with the new value by HeaderUtils.handleRequestHeader.
                                val headerList = request.headers.values(mutableEntry.key).toMutableList()
                                builder.header(
                                    mutableEntry.key,
                                    HeaderUtils.handleRequestHeader(mutableEntry.value, headerList)
                                )
                            } else {
                                builder.header(mutableEntry.key, mutableEntry.value)
                            }
                        }
                    }

                    return@finalRequest builder.build()
                }
            }

            // Reached when customization is disabled or HeyCenter has no request hook list, so the
            // request goes on unchanged.
            return@finalRequest request
        }

        logger?.i(TAG, "request online : url:${finalRequest.url},\n ")
        logger?.i(TAG, "request online:host${finalRequest.url.host} \n headers ${finalRequest.headers}")
        try {
            val originalResponse = chain.proceed(finalRequest)
            heyCenter?.rspHeaderInterceptors?.forEach { rspHeaderChain ->
                rspHeaderChain.handleRspHeader(request.url.toString()) {
                    originalResponse.header(it)
                }
            }

            val response = HeaderUtils.handleResponseHeaders(originalResponse, mAppConfVersion)
            logger?.i(TAG, "response online : code:${response.code} ,url:${request.url}")
            logger?.i(TAG, "response online: host:${request.url.host},headers:${response.headers}")
            return response
        } catch (e: Throwable) {
            logger?.d(TAG, "call server failed", e)
            throw e
        }
    }

    companion object {
        const val TAG = "SpecialCallServerStub"
    }
}

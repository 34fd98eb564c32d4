/*
 * Lets HeyCenter's registered interceptors edit outgoing request headers and read response
 * headers. Request edits are merged in interceptor order on a copy of the caller's map.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.common.Logger
import com.heytap.nearx.taphttp.core.HeyCenter

class HeaderInterceptorImpl(val heyCenter: HeyCenter) : HeaderInterceptorNearX {
    private val logger: Logger by lazy {
        heyCenter.logger
    }

    companion object {
        private const val TAG = "HeaderInterceptorNearX"
    }

    override fun handlerRequestHeader(
        url: String,
        oldHeader: Map<String, String>
    ): Map<String, String> {
        val reqHeaderInterceptor = heyCenter.reqHeaderInterceptors
        // With no interceptors, the caller's own map is returned rather than a copy.
        if (reqHeaderInterceptor.isNullOrEmpty()) {
            logger.i(TAG, "No request header interceptor")
            return oldHeader
        }
        val size = oldHeader.size
        val sb = StringBuilder()
        sb.append("old header size: ")
        sb.append(size)
        logger.i(TAG, sb.toString())

        // Working on a copy leaves the caller's map untouched; for the same key, a later
        // interceptor overrides an earlier one.
        val newHeader = mutableMapOf<String, String>()
        newHeader.putAll(oldHeader)
        reqHeaderInterceptor.forEach {
            val map = it.addRequestHeader(url)
            for ((key, value) in map) {
                // An empty value deletes the header: old {A=1} with an interceptor returning
                // {A="", B=2} ends as {B=2}.
                if (value.isEmpty()) {
                    newHeader.remove(key)
                } else {
                    newHeader[key] = value
                }
            }
        }

        val newSize = newHeader.size
        val newSB = StringBuilder()
        newSB.append("new header size: ")
        newSB.append(newSize)
        logger.i(TAG, newSB.toString())
        return newHeader
    }

    override fun handleResponseHeader(
        url: String,
        rspHeader: Map<String, String>
    ) {
        heyCenter.rspHeaderInterceptors.forEach {
            // Each interceptor reads headers only through this lambda, which gives null for an
            // absent key.
            it.handleRspHeader(url) { key ->
                rspHeader.get(key)
            }
        }
    }
}

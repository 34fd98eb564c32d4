/*
 * Wraps an IRequest and hands back its configs, header, params and URL directly from the wrapped
 * request.
 */
package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.net.IRequest

class HttpRequest(private val request: IRequest) {
    fun getConfigs():Map<String,Any> {
        return request.configs
    }

    fun getHeader():Map<String,String> {
        return request.header
    }

    fun getParams():Map<String,String> {
        return request.params
    }

    fun getUrl():String {
        return request.url
    }
}

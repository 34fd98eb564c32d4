// Stand-in for the DNS kit's header hook interface: the headers to send for a URL, and the
// response headers handed back to the kit.
package com.heytap.httpdns.webkit.extension.api

interface HeaderInterceptorNearX {
    fun handlerRequestHeader(url: String, oldHeader: Map<String, String>): Map<String, String>

    fun handleResponseHeader(url: String, rspHeader: Map<String, String>)
}

// Stand-in for the DNS kit's response hook interface: the result of a request to one IP.
package com.heytap.httpdns.webkit.extension.api

interface ResponseHandlerNearX {
    fun markResponse(url: String, ip: String, rspCode: Int, rspHeader: Map<String, String>)
}

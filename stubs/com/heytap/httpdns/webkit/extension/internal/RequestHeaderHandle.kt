// Stand-in for the DNS kit's own request-header hook: the kit adds no header of its own here
// (the other hooks registered on the center add theirs).
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.iinterface.IReqHeaderChain

class RequestHeaderHandle : IReqHeaderChain {
    override fun addRequestHeader(url: String): Map<String, String> = emptyMap()
}

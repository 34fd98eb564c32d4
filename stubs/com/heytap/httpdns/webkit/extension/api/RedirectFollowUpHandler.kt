// Stand-in for the DNS kit's redirect hook interface: the request to send after a reply, or null.
package com.heytap.httpdns.webkit.extension.api

interface RedirectFollowUpHandler {
    fun redirect(url: String, rspCode: Int, rspHeader: Map<String, String>): RedirectRequest?
}

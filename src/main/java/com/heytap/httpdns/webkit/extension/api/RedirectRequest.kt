/*
 * Immutable value holding a request URL, extra headers to attach, and a target IP.
 */
package com.heytap.httpdns.webkit.extension.api

data class RedirectRequest(
    val url: String,
    val attachHeader: Map<String, String>,
    val ip: String
)

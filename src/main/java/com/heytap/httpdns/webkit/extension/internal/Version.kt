/*
 * Supplies the fixed user agent string that the builder sets as the HeyCenter default.
 */
package com.heytap.httpdns.webkit.extension.internal

object Version {
    fun userAgent(): String = "dns/4.9.3.5"
}

/*
 * Decodes UTF-8 byte arrays and maps a region code to an HTTP DNS host, where only IN maps to the
 * configured URL.
 */
package com.heytap.taphttp.env

import com.oplus.aiunit.vision.TapHttpDnsUrlConfig
import java.nio.charset.Charset
import java.util.Locale

fun byte2utf8(bs: ByteArray): String = String(bs, Charset.forName("utf-8"))

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
inline fun tapHttpDnsHostRls(region: String): String {
    // Upper-casing with Locale.ROOT lets "in" or "In" match IN on any device locale.
    val key = region.uppercase(Locale.ROOT)
    var s = ""
    when (key) {
        "IN" -> {
            s = TapHttpDnsUrlConfig.HTTP_DNS_URL
        }
    }
    // Any other region returns the empty string.
    return s
}

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
inline fun tapHttpDnsHostRlsAll(): List<String> {
    return listOf(TapHttpDnsUrlConfig.HTTP_DNS_URL)
}

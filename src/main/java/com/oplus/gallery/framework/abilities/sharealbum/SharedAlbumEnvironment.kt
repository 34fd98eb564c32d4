package com.oplus.gallery.framework.abilities.sharealbum

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * The servers the shared album client talks to: the album service (Retrofit base URL, so it ends
 * with "/"), the region DNS service and the FAQ service. Each comes from a system property
 * (debug.gallery.sharealbum.host / .dns.host / .faq.host) and points at this machine when unset.
 */
object SharedAlbumEnvironment {
    private const val KEY_SHARE_HOST = "debug.gallery.sharealbum.host"
    private const val KEY_DNS_HOST = "debug.gallery.sharealbum.dns.host"
    private const val KEY_FAQ_HOST = "debug.gallery.sharealbum.faq.host"
    private const val LOCAL_HOST = "http://localhost"

    data class EnvironmentParams(
        val shareDefaultHost: String,
        val dnsHost: String,
        val faqHost: String
    )

    @JvmStatic
    fun getEnvironmentParams(): EnvironmentParams = EnvironmentParams(
        shareDefaultHost = GallerySystemProperties.get(KEY_SHARE_HOST, "$LOCAL_HOST/"),
        dnsHost = GallerySystemProperties.get(KEY_DNS_HOST, LOCAL_HOST),
        faqHost = GallerySystemProperties.get(KEY_FAQ_HOST, LOCAL_HOST)
    )
}

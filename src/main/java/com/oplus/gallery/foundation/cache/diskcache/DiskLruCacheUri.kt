/*
 * Describes a DiskLruCache location and entry as a Uri with the disklrucache scheme, an authority
 * and a path. Query parameters carry app_version, value_count, max_size and cache_key. An instance
 * is built either from plain values or by parsing a Uri, and the uri property rebuilds a Uri from
 * the fields. Validity is not enforced on construction; callers check isInvalidUri.
 */
package com.oplus.gallery.foundation.cache.diskcache

import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog

class DiskLruCacheUri {

    companion object {
        private const val DISK_LRU_CACHE_SCHEME = "disklrucache"
    }

    var scheme = DISK_LRU_CACHE_SCHEME
        private set
    var authority = ""
        private set
    var path = ""
        private set
    var appVersion = 0
        private set
    var valueCount = 0
        private set
    var maxSize = 0L
        private set
    var cacheKey = ""
        private set

    /**
     * Values are stored unchecked; the defaults leave the instance invalid, since hasInvalidParams
     * needs positive numbers and a non-empty key.
     */
    constructor(
        scheme: String = DISK_LRU_CACHE_SCHEME,
        authority: String = "",
        path: String = "",
        appVersion: Int = 0,
        valueCount: Int = 0,
        maxSize: Long = 0,
        cacheKey: String = ""
    ) {
        this.scheme = scheme
        this.authority = authority
        this.path = path
        this.appVersion = appVersion
        this.valueCount = valueCount
        this.maxSize = maxSize
        this.cacheKey = cacheKey
    }

    /**
     * Parsing stops at the first missing part and leaves later fields at their defaults; a wrong
     * scheme, for example, keeps that scheme but an empty authority.
     */
    constructor(uri: Uri) {
        this.scheme = uri.scheme.orEmpty()
        if (!DISK_LRU_CACHE_SCHEME.equals(this.scheme, true)) {
            GLog.w("DiskLruCacheUri", "constructor, invalid scheme.")
            return
        }
        this.authority = uri.authority.orEmpty()
        if (authority.isEmpty()) {
            GLog.w("DiskLruCacheUri", "constructor, invalid authority.")
            return
        }
        this.path = uri.path.orEmpty()
        if (path.isEmpty()) {
            GLog.w("DiskLruCacheUri", "constructor, invalid path.")
            return
        }
        // An absent or empty value gives 0, while non-numeric text makes toInt throw
        // NumberFormatException out of the constructor.
        this.appVersion = uri.getQueryParameter("app_version")?.takeIf {
            it.isNotEmpty()
        }?.toInt() ?: 0
        this.valueCount = uri.getQueryParameter("value_count")?.takeIf {
            it.isNotEmpty()
        }?.toInt() ?: 0
        this.maxSize = uri.getQueryParameter("max_size")?.takeIf {
            it.isNotEmpty()
        }?.toLong() ?: 0L
        this.cacheKey = uri.getQueryParameter("cache_key") ?: ""
        if (hasInvalidParams()) {
            GLog.w("DiskLruCacheUri", "constructor, invalid query param.")
        }
    }

    val isInvalidUri: Boolean
        get() = !DISK_LRU_CACHE_SCHEME.equals(scheme, true) ||
                authority.isEmpty() || path.isEmpty() || hasInvalidParams()

    fun hasInvalidParams(): Boolean {
        return appVersion <= 0 || valueCount <= 0 || maxSize <= 0 || cacheKey.isEmpty()
    }

    val uri: Uri
        get() = if (isInvalidUri) {
            Uri.EMPTY
        } else {
            Uri.Builder().scheme(scheme).authority(authority).path(path)
                .appendQueryParameter("app_version", appVersion.toString())
                .appendQueryParameter("value_count", valueCount.toString())
                .appendQueryParameter("max_size", maxSize.toString())
                .appendQueryParameter("cache_key", cacheKey)
                .build()
        }
}

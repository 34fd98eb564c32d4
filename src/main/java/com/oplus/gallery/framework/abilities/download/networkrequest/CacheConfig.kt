/*
 * Per-request cache settings; the default has no type, so nothing is cached.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

data class CacheConfig(val cacheEnable: Boolean = false, val cacheKey: String = "", val cacheType: CacheType? = null)
